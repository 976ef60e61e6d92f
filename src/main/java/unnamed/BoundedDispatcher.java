/*
 * Limits how many blocks run at once on an underlying dispatcher. dispatch queues every block and
 * starts a Worker only while fewer than parallelism workers are running. The running count and the
 * queue are guarded together by the queue's lock. A worker that finds the queue empty therefore
 * gives up its slot in the same step as that check, so a block queued just before is still picked
 * up.
 */
package unnamed;

import java.util.ArrayDeque;

import kotlin.coroutines.CoroutineContext;

/**
 * Runs blocks on another dispatcher with at most parallelism of them running at once; the rest
 * wait in a queue and are taken up as running ones finish.
 */
public final class BoundedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int running;

    public BoundedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        synchronized (queue) {
            queue.addLast(runnable);
            // When every slot is taken the block only waits in the queue; a worker already running
            // will take it.
            if (running >= parallelism) {
                return;
            }
            running++;
        }
        // The worker is handed over after the lock is released; its slot was counted under the
        // lock, so a concurrent dispatch cannot start an extra worker.
        dispatcher.dispatch(this, new Worker());
    }

    /** Takes the next waiting block, or gives the worker's slot back and returns null when none waits. */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.pollFirst();
            if (next == null) {
                running--;
            }
            return next;
        }
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        ProfileUtils.checkParallelism(parallelism);
        // Asking for as many slots as this dispatcher has, or more, changes nothing, so this is
        // returned; a smaller limit wraps this dispatcher.
        return parallelism >= this.parallelism ? this : new BoundedDispatcher(this, parallelism);
    }

    /** Drains the queue, then gives its slot back. */
    private final class Worker implements Runnable {
        @Override
        public void run() {
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.pollFirst();
                    if (next == null) {
                        running--;
                        return;
                    }
                }
                try {
                    next.run();
                } catch (Throwable t) {
                    Thread current = Thread.currentThread();
                    current.getUncaughtExceptionHandler().uncaughtException(current, t);
                }
            }
        }
    }

    @Override
    public String toString() {
        return dispatcher + ".limitedParallelism(" + parallelism + ')';
    }
}
