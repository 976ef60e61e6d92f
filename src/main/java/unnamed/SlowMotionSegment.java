/*
 * Describes one time range and its speed divisor as an immutable value. The constructor rejects
 * empty or reversed ranges, and equals and hashCode both compare all three fields.
 */
package unnamed;

import java.util.Objects;

/**
 * One slow-motion segment of a recording: start and end in milliseconds and the speed divisor.
 */
public final class SlowMotionSegment {
    public final long start;
    public final long end;
    public final int speedDivisor;

    public SlowMotionSegment(long start, long end, int speedDivisor) {
        // start must be strictly below end, so start 1000 with end 1000 throws
        // IllegalArgumentException. speedDivisor is stored as given.
        if (start >= end) {
            throw new IllegalArgumentException();
        }
        this.start = start;
        this.end = end;
        this.speedDivisor = speedDivisor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != SlowMotionSegment.class) {
            return false;
        }
        SlowMotionSegment that = (SlowMotionSegment) other;
        return this.start == that.start && this.end == that.end && this.speedDivisor == that.speedDivisor;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.start, this.end, this.speedDivisor);
    }
}
