package app.cast;

/**
 * Immutable plan describing how to resume from a cast session.
 */
public final class ResumePlan {

    /**
     * True when the local player must switch to the receiver's last track.
     */
    public final boolean restoreTrack;

    /**
     * Position to seek to in milliseconds, or -1 for no seek.
     */
    public final int seekPosition;

    public final boolean autoPlay;

    /**
     * The argument order differs from the field order: seek position first.
     */
    public ResumePlan(int seekPosition, boolean restoreTrack, boolean resume) {
        this.restoreTrack = restoreTrack;
        this.seekPosition = seekPosition;
        this.autoPlay     = resume;
    }
}
