package app.enums;

/**
 * What is written on the cassette label. Stored by ordinal, so reordering changes what saved
 * values mean.
 */
public enum LabelContent {
    /**
     * New contents go at the end, so stored ordinals keep their meaning.
     */
    Nothing,
    Song,
    Album,
    ArtistAndYear,
    ArtistAndSong,
    ArtistAndAlbum
}
