/*
 * Base for a value that may be absent: get returns the held value, and isPresent reports whether
 * there is one.
 */
package util.functional;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable
{
    public abstract T get();

    public abstract boolean isPresent();
}
