/*
 * Iterates an IntProgression by returning first, then adding step each time until it returns
 * finalElement. It needs finalElement to be exactly reachable from first, which the IntProgression
 * constructor ensures.
 */
package app.ranges;

import java.util.NoSuchElementException;

import app.collections.PrimitiveIntIterator;

public final class IntProgressionIterator extends PrimitiveIntIterator {
    public final int step;
    public final int finalElement;
    public int next;
    public boolean hasNext;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // An empty progression starts with hasNext false and next set to last, so the first
        // nextInt call hits finalElement and throws.
        boolean hasNext = step > 0 ? first <= last : first >= last;
        this.hasNext = hasNext;
        this.next = !hasNext ? last : first;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Reaching the final element clears hasNext instead of advancing, so step is never added
        // past last and cannot overflow.
        if (value == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = step + value;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }
}
