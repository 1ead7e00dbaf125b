/*
 * Declares a single-method contract that supplies a long timestamp on request.
 */
package app.timing2;

public interface Clock
{
    long getTimestamp();
}
