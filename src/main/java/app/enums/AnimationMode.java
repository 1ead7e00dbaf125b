package app.enums;

/**
 * Animation quality of the cassette and meters. Stored by ordinal, so reordering changes what
 * saved values mean.
 */
public enum AnimationMode {
    /**
     * New modes go at the end, so stored ordinals keep their meaning.
     */
    Disable,
    Low,
    Mid,
    High
}
