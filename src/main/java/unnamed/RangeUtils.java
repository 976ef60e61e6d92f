/*
 * Converts a half-open start..end range into a closed Span.
 */
package unnamed;

/** Integer ranges. */
public final class RangeUtils {
    private RangeUtils() {}

    /** The closed range first..last of start until end (end excluded). */
    public static final class Span {
        public final int first;
        public final int last;

        public Span(int first, int last) {
            this.first = first;
            this.last = last;
        }
    }

    public static Span until(int start, int end) {
        // until(2, 5) gives 2..4. until(3, 3) gives 3..2, where first exceeds last and the span
        // holds no value.
        return new Span(start, end - 1);
    }
}
