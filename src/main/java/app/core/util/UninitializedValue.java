package app.core.util;

// Sentinel marking a LazyHolder value that has not been computed yet
public final class UninitializedValue 
{
    /**
     * Checked by identity, so a null result still counts as a computed value.
     */
    public static final UninitializedValue UNINITIALIZED = new UninitializedValue();
}
