/*
 * Immutable pair of a success and a failure log event, compared by value. Either field may be
 * null, and Objects.equals and Objects.hash treat two nulls as equal.
 */
package unnamed;

/** One billing log event as sent to the transport: a success or a failure event. */
public final class BillingEvent {
    public final SuccessLogEvent success;
    public final FailureLogEvent failure;

    public BillingEvent(SuccessLogEvent success, FailureLogEvent failure) {
        this.success = success;
        this.failure = failure;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BillingEvent)) return false;
        BillingEvent that = (BillingEvent) other;
        // Only another BillingEvent can be equal, and since the class is final no subclass can
        // change that.
        return java.util.Objects.equals(success, that.success) && java.util.Objects.equals(failure, that.failure);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hash(success, failure);
    }

    @Override
    public final String toString() {
        return "BillingEvent(success=" + success + ", failure=" + failure + ")";
    }
}
