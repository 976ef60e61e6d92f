/*
 * Runs tasks on one executor thread, the one whose Thread the glThread future yields, and sends
 * failures to the listener. Callers can block until a task has run (runOnGlThread), submit without
 * waiting (post), or add to pendingTasks and post a DrainTask (enqueue). The released flag and
 * pendingTasks are shared and guarded by lock. Once released is set, enqueued and skippable tasks
 * are dropped. onError also sets released, so only the first error reaches the listener.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class GlExecutor {

    public static final int ZERO = 0;
    /**
     * Bounds every wait in this class: on the GL thread lookup, on task completion and on executor
     * shutdown. It is longer when AudioConstants.isEmulator() returns true.
     */
    public static final long TIMEOUT_MS = AudioConstants.isEmulator() ? 5000 : 500;
    public final ErrorListener listener;
    public final Object lock;
    public final ExecutorService executor;
    public final boolean releaseExecutor;
    public final Future glThread;
    public final ArrayDeque pendingTasks;
    public boolean released;

    public GlExecutor(ExecutorService executorService, boolean releaseExecutor, ErrorListener listener) {
        this.executor = executorService;
        // The callable's result is read once by isOnGlThread and compared with the calling thread.
        this.glThread = executorService.submit(new CurrentThreadCallable());
        this.releaseExecutor = releaseExecutor;
        this.listener = listener;
        this.lock = new Object();
        this.pendingTasks = new ArrayDeque();
    }

    /**
     * Only the first error after construction is reported; later errors, and any error after a
     * release, are dropped. The listener is called outside the lock.
     */
    public final void onError(Exception exc) {
        synchronized (this.lock) {
            if (this.released) {
                return;
            }
            this.released = true;
        }
        this.listener.onError(TaskException.fromException(exc, -9223372036854775807L));
    }

    public final void runOnGlThread(Task task) throws InterruptedException {
        // On the GL thread the task runs inline instead of being submitted.
        if (isOnGlThread()) {
            try {
                task.run();
            } catch (Exception e) {
                onError(e);
            }
        } else {
            try {
                // Otherwise the caller blocks for up to TIMEOUT_MS. A timeout, a task failure or a
                // rejected submission goes to onError, while an interruption is rethrown to the
                // caller.
                this.executor.submit(new TimeoutTask(this, 12, task)).get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e2) {
                throw e2;
            } catch (RuntimeException | ExecutionException | TimeoutException e3) {
                onError(e3);
            }
        }
    }

    /**
     * Blocks until the GL thread is known, for up to TIMEOUT_MS; if that fails, the error is
     * reported and false is returned.
     */
    public final boolean isOnGlThread() throws InterruptedException {
        Thread thread;
        try {
            thread = (Thread) this.glThread.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e2) {
            onError(e2);
            return false;
        }
        return Thread.currentThread() == thread;
    }

    public final void releaseAndWait() throws InterruptedException {
        synchronized (this.lock) {
            this.released = true;
            this.pendingTasks.clear();
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Clears queued work, then blocks with no timeout until the submitted CountDownTask counts
        // the latch down.
        this.executor.submit(new RunTask(this, false, new CountDownTask(this, 6, countDownLatch)));
        countDownLatch.await();
    }

    public final void releaseWith(Task task) throws InterruptedException {
        // Must not be called on the GL thread. The release task is wrapped with skipIfReleased
        // false. When releaseExecutor is true, the executor is shut down, and a shutdown slower
        // than TIMEOUT_MS is reported.
        MediaExportSupport.checkStateBool(!isOnGlThread());
        synchronized (this.lock) {
            this.released = true;
            this.pendingTasks.clear();
        }
        this.executor.submit(new RunTask(this, false, task));
        if (this.releaseExecutor) {
            ExecutorService executorService = this.executor;
            executorService.shutdown();
            if (!executorService.awaitTermination(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                this.listener.onError(new TaskException("Release timed out. OpenGL resources may not be cleaned up properly."));
            }
        }
    }

    public final void post(Task task, boolean skipIfReleased) {
        RejectedExecutionException rejection;
        synchronized (this.lock) {
            // Skippable tasks are dropped after a release. The submit runs under the lock, so it
            // cannot interleave with a release changing state.
            if (this.released && skipIfReleased) {
                return;
            }
            try {
                this.executor.submit(new RunTask(this, skipIfReleased, task));
                rejection = null;
            } catch (RejectedExecutionException e) {
                rejection = e;
            }
        }
        // Reported outside the lock, like every other error.
        if (rejection != null) {
            onError(rejection);
        }
    }

    public final void enqueue(Task task) {
        // Tasks enqueued after a release are ignored. The DrainTask is posted as skippable.
        synchronized (this.lock) {
            if (this.released) {
                return;
            }
            this.pendingTasks.add(task);
        }
        post(new DrainTask(), true);
    }

    public final void checkOnGlThread() {
        try {
            MediaExportSupport.checkStateBool(isOnGlThread());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting, because this method cannot throw
            // InterruptedException.
            Thread.currentThread().interrupt();
            onError(e);
        }
    }
}
