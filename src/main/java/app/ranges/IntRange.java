/*
 * IntProgression with inclusive bounds that adds membership, emptiness, value equality and a
 * "first..last" text form.
 */
package app.ranges;

public final class IntRange extends IntProgression {

    static {
        // Builds the empty range 1..0 and discards the result.
        new IntRange(1, 0, 1);
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    public final boolean contains(int value) {
        // Only the bounds are checked, not the step: for 1..9 with step 2, contains(4) is true.
        return this.first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds, e.g. 5..1 equals 3..0; otherwise
            // both first and last must match, and the step is not compared.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                IntProgression range = (IntRange) other;
                int first = range.first;
                int last = range.last;
                if (this.first != first) {
                    return false;
                }
                if (this.last != last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // All empty ranges hash to -1, matching equals; e.g. 2..5 hashes to 2*31+5=67.
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        int first = this.first;
        int last = this.last;
        return first + ".." + last;
    }
}
