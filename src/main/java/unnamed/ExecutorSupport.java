/*
 * Wraps an ExecutorService so that holders of the result can submit and shut down tasks but cannot
 * cast it back to reconfigure the pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor helpers.
 */
public final class ExecutorSupport {
    private ExecutorSupport() {
    }

    /** The executor behind a wrapper that hides its configuration (its pool settings). */
    public static ExecutorService wrap(ExecutorService executor) {
        return Executors.unconfigurableExecutorService(executor);
    }
}
