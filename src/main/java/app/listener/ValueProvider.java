/*
 * Single-method interface supplying an int count to its callers.
 */
package app.listener;

public interface ValueProvider {
    int getCount();
}
