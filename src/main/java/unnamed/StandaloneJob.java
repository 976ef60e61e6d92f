/*
 * Coroutine that checks its final state in afterCompletion. A Failure that is not a cancellation
 * goes to the current thread's uncaught exception handler, and every other final state is dropped
 * without a report.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of a launch (MediaUtils.launch): nobody waits for its value, so a failure other
 * than a cancellation goes to the thread's uncaught exception handler.
 */
public final class StandaloneJob extends AbstractCoroutine {
    public StandaloneJob(CoroutineContext parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    protected void afterCompletion(Object state) {
        if (state instanceof Failure) {
            Throwable cause = ((Failure) state).cause;
            // Cancellation is a normal way for the job to end, so it is never reported.
            if (cause instanceof CancellationException) {
                return;
            }
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            // getUncaughtExceptionHandler falls back to the thread's group, so null appears only
            // for a thread that has terminated.
            if (handler != null) {
                handler.uncaughtException(thread, cause);
            }
        }
    }

    @Override
    protected String nameString() {
        return "StandaloneCoroutine";
    }
}
