/*
 * A progression that computes its reachable last element itself, using a non-negative modulo, and
 * iterates through IntStepIterator.
 */
package unnamed;

/**
 * The ints from first to last (inclusive) in steps of step; last is the last value actually
 * reached.
 */
public class IntSteps implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntSteps(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.last = lastElement(first, last, step);
        this.step = step;
    }

    private static int mod(int a, int b) {
        int m = a % b;
        // Java's % keeps the sign of the dividend, so adding b maps, for example, -3 mod 4 from -3
        // to 1.
        return m >= 0 ? m : m + b;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // For example, start 1, end 10 and step 4: mod(10,4)=2 and mod(1,4)=1, so mod(1,4)=1
            // and last is 10-1=9.
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntStepIterator iterator() {
        return new IntStepIterator(first, last, step);
    }
}
