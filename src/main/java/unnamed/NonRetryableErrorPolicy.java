/*
 * Error policy whose shouldRetry returns false for every throwable.
 */
package unnamed;

public final class NonRetryableErrorPolicy extends DefaultOptions {
    @Override
    public final boolean shouldRetry(Throwable th) {
        return false;
    }
}
