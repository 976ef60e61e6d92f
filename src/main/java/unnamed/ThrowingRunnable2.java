package unnamed;

/**
 * Like Runnable, but run may throw the checked RetryableException.
 */
public interface ThrowingRunnable2 {
    void run() throws RetryableException;
}
