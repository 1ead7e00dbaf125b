package types;

/**
 * Image shown in notifications. Stored by ordinal under "NotificationImageType" with a default
 * of 0 (AlbumCovers).
 */
public enum NotificationImageType {
    /**
     * Ordinal 0, the stored default, so it must stay first.
     */
    AlbumCovers,
    StylizedImages
}
