package app.widget2;

/**
 * Width class of a home screen widget; any ordinal above 0 is treated as wide.
 */
public enum WidgetSize {
    /**
     * Only Narrow counts as not wide; Normal and Wide behave alike.
     */
    Narrow,
    Normal,
    Wide
}
