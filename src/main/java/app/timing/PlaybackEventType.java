package app.timing;

/**
 * Kinds of playback events logged to the playback statistics; the ordinal is stored.
 */
public enum PlaybackEventType {
    /**
     * Ordinal 0; new kinds go after it so stored ordinals keep meaning.
     */
    PlaybackStarted
}
