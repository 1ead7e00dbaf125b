package ui.popup;

/**
 * Where a popup sits against its anchor. VERTICAL_TOP_* opens below an anchor in the top half,
 * VERTICAL_BOTTOM_* above one in the bottom half; HORIZONTAL_LEFT_* opens to the right of an anchor
 * on the left, HORIZONTAL_RIGHT_* to the left of one on the right. Code switches on ordinal(), so
 * the order matters.
 */
public enum AnchorPosition {
    /**
     * Ordinals 0 to 5 are the vertical placements and 6 to 11 the horizontal ones; new values go
     * last.
     */
    VERTICAL_TOP_LEFT,
    VERTICAL_TOP_CENTER,
    VERTICAL_TOP_RIGHT,
    VERTICAL_BOTTOM_LEFT,
    VERTICAL_BOTTOM_CENTER,
    VERTICAL_BOTTOM_RIGHT,
    HORIZONTAL_LEFT_TOP,
    HORIZONTAL_LEFT_CENTER,
    HORIZONTAL_LEFT_BOTTOM,
    HORIZONTAL_RIGHT_TOP,
    HORIZONTAL_RIGHT_CENTER,
    HORIZONTAL_RIGHT_BOTTOM
}
