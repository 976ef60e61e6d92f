/*
 * An immutable pair of a granted task and a failure cause, with value-style equals, hashCode and
 * toString.
 */
package unnamed;

public final class PendingResult {
    public final FailureCause failed;
    public final SourceChannelTask granted;

    public PendingResult(SourceChannelTask sourceChannelTask, FailureCause failureCause) {
        this.granted = sourceChannelTask;
        this.failed = failureCause;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PendingResult)) {
                return false;
            }
            PendingResult pendingResult = (PendingResult) obj;
            // Both fields are compared by reference, not with equals, so two results are equal
            // only when they hold the very same objects.
            if (this.granted != pendingResult.granted || this.failed != pendingResult.failed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is granted's hash times 31 plus failed's hash. A null in either field throws
        // here.
        return this.failed.hashCode() + (this.granted.hashCode() * 31);
    }

    public final String toString() {
        return "Pending(granted=" + this.granted + ", failed=" + this.failed + ")";
    }
}
