package app.cast;

import java.io.Serializable;

/**
 * Small value object that pairs a key with an arbitrary
 * {@link Serializable} payload.
 */
public final class KeyedPayload {

    /**
     * A plain mutable holder. Neither field is checked or defaulted beyond Java's own defaults.
     */
    public long key;

    public Serializable payload;
}
