/*
 * Runnable that drains GlExecutor's pendingTasks queue before running its own task, so work queued
 * earlier always runs first. The executor's lock guards the released flag and the queue, but it is
 * never held while any task runs.
 */
package unnamed;

/**
 * What GlExecutor submits to its executor for one task. When skipIfReleased is set and the
 * executor was released meanwhile, the task is dropped. Otherwise the queued (enqueued) tasks run
 * first, then the task; a failure goes to the executor's onError.
 */
public final class RunTask implements Runnable {
    public final GlExecutor executor;
    public final boolean skipIfReleased;
    public final Task task;

    public RunTask(GlExecutor executor, boolean skipIfReleased, Task task) {
        this.executor = executor;
        this.skipIfReleased = skipIfReleased;
        this.task = task;
    }

    @Override
    public final void run() {
        GlExecutor executor = this.executor;
        synchronized (executor.lock) {
            // Release is checked once, before draining. A release that happens during the drain
            // does not stop this run.
            if (executor.released && this.skipIfReleased) {
                return;
            }
        }
        try {
            while (true) {
                Task pending;
                // Polls one task at a time under the lock and runs it outside the lock, so other
                // threads can enqueue meanwhile. Those additions are drained too before task runs.
                synchronized (executor.lock) {
                    pending = (Task) executor.pendingTasks.poll();
                }
                if (pending == null) {
                    break;
                }
                pending.run();
            }
            this.task.run();
        } catch (Exception e) {
            executor.onError(e);
        }
    }
}
