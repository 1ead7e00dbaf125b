package model;

/**
 * Side a panel is placed on in landscape. Stored by ordinal with a default of 1 (Right).
 */
public enum Alignment {
    /**
     * Stored by ordinal, so reordering constants changes what saved values mean.
     */
    Left,
    Right
}
