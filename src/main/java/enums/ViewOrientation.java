package enums;

/**
 * Direction a level meter is laid out in.
 */
public enum ViewOrientation {
    /**
     * Toaster uses the app.meter renderers for Horizontal and the app.meter2 ones for Vertical.
     */
    Horizontal,
    Vertical
}
