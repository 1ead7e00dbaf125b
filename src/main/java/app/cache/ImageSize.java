package app.cache;

/**
 * Requested artwork size. Small, Medium, Large and Huge have their own bitmap caches; Notification
 * and Uncached are loaded without one.
 */
public enum ImageSize {
    Small,
    Medium,
    Large,
    Huge,
    /**
     * Notification and Uncached are loaded fresh each time, with no cache to check or fill.
     */
    Notification,
    Uncached
}
