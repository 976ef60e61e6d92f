/*
 * Queue-based coroutine dispatcher bound to one thread. dispatch appends a task under the queue
 * lock and unparks the loop thread. processNextEvent runs at most one task and returns 0 or
 * Long.MAX_VALUE as a park hint. A packed use count tracks blocking calls, and once an ordinary
 * use has been taken and all are released, shutdown clears the queue and unregisters the loop.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;

/**
 * An event loop that runs dispatched tasks on its own thread (the thread blocked in
 * MediaUtils.runBlockingInterruptible): dispatch() queues a task and wakes the thread, processNextEvent() runs
 * one queued task and tells how long the thread may park, and the use count (incrementUseCount to take, decrementUseCount to
 * release) says whether any blocking call still runs on the loop.
 */
public class EventLoop extends CoroutineDispatcher {
    private final Thread thread;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /**
     * Low 32 bits count ordinary uses and higher bits count unconfined ones, each of which adds
     * 2^32; e.g. one of each gives 4294967297.
     */
    private long useCount;
    private boolean shared;

    public EventLoop(Thread thread) {
        this.thread = thread;
    }

    /** Takes a use of the loop; unconfined uses count separately in the high bits. */
    public final void incrementUseCount(boolean unconfined) {
        this.useCount += delta(unconfined);
        if (!unconfined) {
            // Only an ordinary use marks the loop shared, and only a shared loop shuts down when
            // its count drops to zero or below.
            this.shared = true;
        }
    }

    /** Releases a use; once none is left the queue is dropped. */
    public final void decrementUseCount(boolean unconfined) {
        long count = this.useCount - delta(unconfined);
        this.useCount = count;
        // Example: take and release one ordinary use, 1 then 0, and shutdown runs; a loop only
        // ever used unconfined is never shut down here.
        if (count <= 0 && this.shared) {
            shutdown();
        }
    }

    private static long delta(boolean unconfined) {
        return unconfined ? 4294967296L : 1L;
    }

    /** Whether any use of the loop is still taken. */
    public final boolean isActive() {
        return this.useCount > 0;
    }

    /**
     * Runs the next queued task, if any. Returns 0 when more tasks are waiting, else
     * Long.MAX_VALUE: the thread may park until a dispatch wakes it.
     */
    public long processNextEvent() {
        Runnable task;
        synchronized (queue) {
            // The task is taken under the lock but run outside it, so it can dispatch more work
            // without blocking on the queue lock.
            task = queue.poll();
        }
        if (task != null) {
            task.run();
        }
        synchronized (queue) {
            // Checked again after the task ran, because the task may have queued more; 0 means run
            // again at once.
            return queue.isEmpty() ? Long.MAX_VALUE : 0L;
        }
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
        // Only another thread needs waking; the loop's own thread will see the task on its next
        // processNextEvent.
        if (Thread.currentThread() != thread) {
            LockSupport.unpark(thread);
        }
    }

    protected void shutdown() {
        synchronized (queue) {
            queue.clear();
        }
        // Unregisters the loop only when it is the calling thread's current loop.
        EventLoopRegistry.reset(this);
    }
}
