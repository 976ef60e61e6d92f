/*
 * Value object: two records are equal when their count and reason match, with a hashCode and
 * toString to match.
 */
package unnamed;

/** How many events of one log source were dropped, and why. */
public final class LogEventDropped {
    public final long eventsDroppedCount;
    public final FailureReason reason;

    public LogEventDropped(long eventsDroppedCount, FailureReason reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        // reason is compared by reference with ==, so two records are equal only when they hold
        // the very same FailureReason object and the same count.
        return other instanceof LogEventDropped && ((LogEventDropped) other).eventsDroppedCount == eventsDroppedCount
                && ((LogEventDropped) other).reason == reason;
    }

    @Override
    public final int hashCode() {
        // Example: a count of 5 hashes to 5 * 31 + reason.hashCode(); Long.hashCode folds the high
        // and low 32 bits together.
        return Long.hashCode(eventsDroppedCount) * 31 + reason.hashCode();
    }

    @Override
    public final String toString() {
        return "LogEventDropped{eventsDroppedCount=" + eventsDroppedCount + ", reason=" + reason + "}";
    }
}
