/*
 * Carries the queue slice chosen by loadQueue or queueAppend into buildMediaItems.
 */
package app.cast;

/**
 * Half-open index range [start, end).
 */
public final class IndexRange {

    public final int startIndex;
    public final int endIndex;

    public IndexRange(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
    }
}
