package scan;

/**
 * Playlist file format found by extension; NONE means the file is not a playlist. PlayerSettings
 * picks the reader by ordinal, so reordering changes which reader is used.
 */
public enum ScanMode {
    /**
     * NONE has ordinal 0 and maps to no reader; the formats follow from ordinal 1.
     */
    NONE,
    M3U,
    M3U8,
    PLS,
    XSPF,
    ASX
}
