/*
 * Sentinel that throws IllegalStateException if asked for a value; MemoizingSupplier compares
 * against it by identity and never calls it.
 */
package util.functional;

public final class UninitializedSupplier implements Supplier {
    @Override
    public final Object get() {
        throw new IllegalStateException();
    }
}
