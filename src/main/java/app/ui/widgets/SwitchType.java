package app.ui.widgets;

/**
 * Thumb shape of a switch or seek bar; the layout attribute value 0 means Circle.
 */
public enum SwitchType {
    /**
     * Keep first: its ordinal 0 is the layout attribute's value for it.
     */
    Circle,
    Rectangle
}
