/*
 * Declares an empty generic interface with no members to implement.
 */
package app.generic;

public interface Holder<T>
{
}
