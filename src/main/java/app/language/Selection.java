/*
 * Mutable holder of two int fields, index and count, both defaulting to zero.
 */
package app.language;

public final class Selection
{
    public int index;
    public int count;
 }
