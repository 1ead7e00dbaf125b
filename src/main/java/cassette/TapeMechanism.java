package cassette;

/**
 * Shape of the tape path drawn between the reels. None draws no tape path; Joint uses the
 * cassette's own joint rectangles when it has them. Pack cassettes store the ordinal as their
 * transport type.
 */
public enum TapeMechanism {
    /**
     * Reordering these constants changes what the stored transport types of pack cassettes mean.
     */
    None,
    Simple,
    Joint,
    Legacy
}
