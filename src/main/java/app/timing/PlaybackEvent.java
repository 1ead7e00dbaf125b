/*
 * One playback event: its kind, song id and album id.
 */
package app.timing;

public final class PlaybackEvent {
    public PlaybackEventType type;
    public long songId;
    public long albumId;
}
