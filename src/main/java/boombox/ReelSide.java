package boombox;

/**
 * Channel side a meter part is drawn for.
 */
public enum ReelSide {
    /**
     * Declared before Right, so ordinal 0 is the left channel.
     */
    Left,
    Right
}
