package app.swipe;

/**
 * Tag values of one audio file as shown in the swipe sheet; empty strings and numbers of zero or
 * less are shown as missing.
 */
public final class TrackDetails {
    public String title;
    /** length in milliseconds */
    public long duration;
    public String album;
    /** original album title, shown only when it differs from album */
    public String alias;
    public String artist;
    public String genre;
    /**
     * The year is kept as tag text, so an empty string rather than zero marks it missing.
     */
    public String year;
    public String copyright;
    public String encoder;
    public String composer;
    public String lyricist;
    public String conductor;
    public String publisher;
    public int trackNumber;
    public int discNumber;
}
