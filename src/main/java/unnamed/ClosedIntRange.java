/*
 * Models an inclusive int range whose equality and hash depend only on its bounds, with every
 * empty range treated as one value.
 */
package unnamed;

public final class ClosedIntRange extends IntStepRange {
    /**
     * Any range with first greater than last is empty. All empty ranges are equal and hash to -1.
     */
    public static final ClosedIntRange EMPTY = new ClosedIntRange(1, 0, 1);

    public ClosedIntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    /**
     * The step is not compared, so equal bounds with different steps are equal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof ClosedIntRange) {
            // Checked before the bounds, so 1..0 equals 5..2: both being empty is enough.
            if (isEmpty() && ((ClosedIntRange) obj).isEmpty()) {
                return true;
            }
            ClosedIntRange other = (ClosedIntRange) obj;
            if (this.first == other.first) {
                if (this.last == other.last) {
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
        // A non-empty range hashes as 31 * first + last, so 2..5 gives 67; int overflow simply
        // wraps.
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        // A range whose first equals its last holds one value and is not empty.
        return this.first > this.last;
    }

    /**
     * Prints the bounds even when the range is empty, e.g. "1..0".
     */
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
