package unnamed;

public final class IntRange2 extends IntStepRange {
    /**
     * Any range with first greater than last is empty. All empty ranges are equal and hash to -1.
     */
    public static final IntRange2 EMPTY = new IntRange2(1, 0, 1);

    public IntRange2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    /**
     * The step is not compared, so equal bounds with different steps are equal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange2) {
            if (isEmpty() && ((IntRange2) obj).isEmpty()) {
                return true;
            }
            IntRange2 intRange2 = (IntRange2) obj;
            if (this.first == intRange2.first) {
                if (this.last == intRange2.last) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    /**
     * Prints the bounds even when the range is empty, e.g. "1..0".
     */
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
