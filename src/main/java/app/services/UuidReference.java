/*
 * Soft reference that also carries a public uuid, left null by the constructor until a caller
 * assigns it.
 */
package app.services;

import java.lang.ref.SoftReference;
import java.util.UUID;

public final class UuidReference<T> extends SoftReference<T> {
    public UUID uuid;

    // Always throws.
    public UuidReference() {
        super(null);
        throw null;
    }

    public UuidReference(T referent) {
        super(referent);
    }
}
