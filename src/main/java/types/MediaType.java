package types;

/**
 * Kind of a library item.
 */
public enum MediaType {
    Artist,
    Album,
    Genre,
    Song
}
