/*
 * Decorates an ExecutorService so that each submitted task runs inside a try/catch; an Exception
 * escaping the task is logged under tag "Executor" and never reaches the worker thread.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs tasks on the wrapped executor and logs, instead of propagating, what a task throws. */
public final class ExecutorWrapper implements Executor {
    public final ExecutorService delegate;

    public ExecutorWrapper(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(() -> {
            // Only Exception is caught, so an Error thrown by the task still propagates to the
            // delegate's worker.
            try {
                task.run();
            } catch (Exception failure) {
                Log.e("Executor", "Background execution failure.", failure);
            }
        });
    }
}
