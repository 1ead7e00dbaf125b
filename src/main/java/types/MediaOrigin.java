package types;

/**
 * Where a song came from. Stored by ordinal in playlists and parcels, with MediaLibrary as the
 * fallback, so reordering changes what saved values mean.
 */
public enum MediaOrigin {
    /**
     * Ordinal 0; a stored value with no matching constant reads back as this.
     */
    MediaLibrary,
    DirectFilePath
}
