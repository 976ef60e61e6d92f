/*
 * Value type for a pair of longs, start and end, compared field by field, hashed as 31 times
 * start's hash plus end's hash, and printed as Interval(start=..., end=...).
 */
package unnamed;

public final class TimeInterval {
    public final long start;
    public final long end;

    public TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeInterval)) {
            return false;
        }
        TimeInterval other = (TimeInterval) o;
        if (start != other.start) {
            return false;
        }
        return end == other.end;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds each value's high and low 32 bits into one int.
        int hash = Long.hashCode(start) * 31;
        return Long.hashCode(end) + hash;
    }

    @Override
    public final String toString() {
        return HashUtils.newBuilder(start, "Interval(start=", ", end=").append(end).append(")").toString();
    }
}
