package app.error;

/**
 * Kinds of player errors, grouped from the player's error codes; the kind decides whether a failed
 * track is worth transcoding.
 */
public enum PlaybackErrorType {
    DECODER_FAILED,
    SOURCE_UNSUPPORTED,
    IO,
    UNKNOWN
}
