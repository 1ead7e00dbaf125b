/*
 * Plain mutable holder for a timestamp and a start and end index.
 */
package app.media5;

public final class ScrollState {
    public long timestamp;
    public int startIndex;
    public int endIndex;
}
