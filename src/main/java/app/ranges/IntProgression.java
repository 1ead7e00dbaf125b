/*
 * Arithmetic progression of ints starting at first and moving by step. The constructor moves the
 * requested bound to the last element that can actually be reached, and IntProgressionIterator
 * relies on landing on it exactly to stop. Remainders are shifted into the range 0 to |step|-1, so
 * negative bounds work too.
 */
package app.ranges;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        if (step > 0) {
            // For a positive step, last is lowered to the greatest value not above endInclusive
            // that lies on the progression; e.g. start 1, end 10, step 4: 10%4=2, 1%4=1, diff 1,
            // last 9, giving 1,5,9. If start is not below endInclusive, the bound is kept: equal
            // gives one element, greater gives an empty progression.
            if (start < endInclusive) {
                int end = endInclusive % step;
                if (end < 0) {
                    end += step;
                }
                int mod = start % step;
                if (mod < 0) {
                    mod += step;
                }
                int diff = (end - mod) % step;
                endInclusive -= diff < 0 ? diff + step : diff;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start > endInclusive) {
            int end = -step;
            int mod = start % end;
            if (mod < 0) {
                mod += end;
            }
            int mod2 = endInclusive % end;
            if (mod2 < 0) {
                mod2 += end;
            }
            int endInclusive2 = endInclusive;
            int diff = (mod - mod2) % end;
            endInclusive = endInclusive2 + (diff < 0 ? diff + end : diff);
        }
        this.last = endInclusive;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
