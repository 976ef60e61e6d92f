/*
 * A job base whose only behaviour shown here is its answer to a child's failure. Subclasses
 * override shouldRetry to change that answer.
 */
package unnamed;

/**
 * A plain job element with no parent, the job a scope gets when its context has none. A failed
 * child cancels it (shouldRetry true); the supervisor variant (NonRetryableErrorPolicy) ignores
 * child failures.
 */
public class DefaultOptions extends CoroutineJob {
    public DefaultOptions() {
        super();
    }

    /**
     * Whether a child's failure is taken over by this job.
     */
    public boolean shouldRetry(Throwable th) {
        // Returns true for every throwable, including null.
        return true;
    }
}
