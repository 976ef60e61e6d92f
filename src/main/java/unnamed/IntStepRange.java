/*
 * An immutable arithmetic progression that trims its end with getProgressionLastElement and
 * iterates with an anonymous iterator that stops on equality with last. It supports steps in both
 * directions.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.internal.ProgressionUtilKt;

/**
 * The ints from first to last going by step (step is never 0). last is the last value actually
 * reached, so it may stop short of the end given.
 */
public class IntStepRange implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Integer.MIN_VALUE is refused because its negation overflows back to itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // For example, start 1, end 10 and step 4 give last 9, so the values are 1, 5 and 9.
        this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public boolean isEmpty() {
        // For example, step -1 with first 5 and last 7 is empty.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            // An empty range starts next at last with hasNext false, so next() throws at once.
            boolean hasNext = step > 0 ? first <= last : first >= last;
            int next = hasNext ? first : last;

            @Override
            public boolean hasNext() {
                return hasNext;
            }

            @Override
            public Integer next() {
                int value = next;
                if (value == last) {
                    if (!hasNext) {
                        throw new NoSuchElementException();
                    }
                    hasNext = false;
                } else {
                    next += step;
                }
                return value;
            }
        };
    }
}
