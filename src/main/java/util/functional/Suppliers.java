/*
 * Supplier wrappers. memoize caches a delegate's first result so that later calls return it
 * without asking the delegate again, and it chooses a serializable or plain wrapper by the
 * delegate's type. SupplierOfInstance returns one fixed value. Both caching wrappers use
 * double-checked locking: a volatile field is read without a lock, and only the first callers
 * synchronize, compute, store the value and then publish it by writing that volatile field.
 */
package util.functional;

import app.core.AppHelper;

import java.io.Serializable;
import java.util.Arrays;

public final class Suppliers {
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        // Suppliers that already memoize are returned as they are, so memoizing twice adds no
        // second layer.
        if (!(delegate instanceof MemoizingSupplier)) {
            if (delegate instanceof SerializedMemoizingSupplier) {
                return delegate;
            } else if (delegate instanceof Serializable) {
                // Serializable delegates get the wrapper that can be serialized along with them;
                // others get MemoizingSupplier.
                return new SerializedMemoizingSupplier(delegate);
            } else {
                MemoizingSupplier supplier = new MemoizingSupplier();
                // A null delegate is accepted here and fails only on the first get.
                supplier.delegate = delegate;
                return supplier;
            }
        } else {
            return delegate;
        }
    }

    public static final class MemoizingSupplier<T> implements Supplier<T> {
        // Replaces the delegate once its value has been computed
        public static final UninitializedSupplier UNINITIALIZED = new UninitializedSupplier();
        public volatile Supplier<T> delegate;
        /**
         * Not volatile itself: the value is written before the volatile write of delegate, so a
         * thread that reads the sentinel also sees the value.
         */
        public T value;

        @Override
        public T get() {
            Supplier<T> current = this.delegate;
            UninitializedSupplier uninitialized = UNINITIALIZED;
            if (current != uninitialized) {
                synchronized(this) {
                    // Checked again under the lock so that only one thread calls the delegate,
                    // even if several passed the first check.
                    if (this.delegate != uninitialized) {
                        T result = this.value = this.delegate.get();
                        // Replacing the delegate drops the reference to it. If the delegate's get
                        // throws, the delegate stays and the next call tries again. A null result
                        // is cached like any other.
                        this.delegate = uninitialized;
                        return result;
                    }
                }
            }

            return this.value;
        }

        @Override
        public String toString() {
            Object current = this.delegate;
            // Before the first get this shows the delegate, and afterwards the cached value, e.g.
            // Suppliers.memoize(<supplier that returned 42>).
            Object description = current == UNINITIALIZED ? "<supplier that returned " + this.value + ">" : current;
            String text = String.valueOf(description);
            return (new StringBuilder("Suppliers.").append("memoize").append("(").append(text).append(")")).toString();
        }
    }

    public static final class SerializedMemoizingSupplier<T> implements Supplier<T>, Serializable {

        public final Supplier<T> delegate;

        /**
         * Both are transient, so after deserialization the flag is false and the value is
         * recomputed from the delegate, which is serialized.
         */
        public transient volatile boolean initialized;
        public transient T value;

        public SerializedMemoizingSupplier(Supplier<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T get() {
            if (!this.initialized) {
                synchronized(this) {
                    if (!this.initialized) {
                        T result = this.delegate.get();
                        this.value = result;
                        // The flag is set after the value, so a reader that sees true also sees
                        // the value.
                        this.initialized = true;
                        return result;
                    }
                }
            }

            return this.value;
        }

        @Override
        public String toString() {
            Object description = this.initialized ? "<supplier that returned " + this.value + ">" : this.delegate;
            String text = String.valueOf(description);
            return (new StringBuilder("Suppliers.")).append("memoize").append("(").append(text).append(")").toString();
        }

    }
    public static final class SupplierOfInstance<T> implements Supplier<T>, Serializable {
        public final T instance;

        public SupplierOfInstance(T instance) {
            this.instance = instance;
        }

        @Override
        public T get() {
            return this.instance;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof SupplierOfInstance) {
                SupplierOfInstance that = (SupplierOfInstance)other;
                // Equal only to another SupplierOfInstance whose instance AppHelper.objectsEqual
                // accepts.
                return AppHelper.objectsEqual(this.instance, that.instance);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hash of a one-element array: 31 plus the instance's hash, or 31 for null.
            return Arrays.hashCode(new Object[]{this.instance});
        }

        @Override
        public String toString() {
            String text = String.valueOf(this.instance);
            return (new StringBuilder("Suppliers.")).append("ofInstance").append("(").append(text).append(")").toString();
        }
    }
}
