package enums;

/**
 * Whether artists are grouped by the song artist or by the album artist. Stored by ordinal, with
 * 0 as the default.
 */
public enum GroupByArtistMode {
    /**
     * Ordinal 0, so this is also the value when nothing is stored.
     */
    BySongArtist,
    ByAlbumArtist
}
