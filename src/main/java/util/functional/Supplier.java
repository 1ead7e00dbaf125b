/*
 * A single-method source of a value; the memoizing and constant suppliers in Suppliers implement
 * it.
 */
package util.functional;

public interface Supplier<T>
{
    T get();
}
