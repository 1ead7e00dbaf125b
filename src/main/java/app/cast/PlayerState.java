package app.cast;

/**
 * Play state last reported by the Cast receiver; kept in KeyedPayload.payload.
 */
public enum PlayerState {
    PLAYING,
    PAUSED
}
