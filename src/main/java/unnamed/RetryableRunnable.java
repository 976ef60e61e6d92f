/*
 * Lets work throw RetryableException as a checked exception that callers must handle.
 */
package unnamed;

/**
 * Like Runnable, but run may throw the checked RetryableException.
 */
public interface RetryableRunnable {
    void run() throws RetryableException;
}
