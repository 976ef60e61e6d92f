/*
 * A Callable whose result is the Thread that called it, so the submitter can learn which thread
 * ran it.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Returns the thread it runs on; GlExecutor submits it first to learn its GL thread.
 */
public final class CurrentThreadCallable implements Callable {
    @Override
    public final Object call() {
        return Thread.currentThread();
    }
}
