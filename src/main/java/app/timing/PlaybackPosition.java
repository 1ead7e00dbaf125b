package app.timing;

/**
 * The three fields are set independently and are not checked against each other.
 */
public final class PlaybackPosition {
    public PlaybackEventType position;
    public long timestamp;
    public long duration;
}
