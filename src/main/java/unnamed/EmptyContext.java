/*
 * The fallback dispatcher is a single shared instance. Every dispatch hands its runnable to one
 * fixed thread pool and ignores the context.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;

/**
 * The default dispatcher, used when a context names none: tasks run on a shared pool of daemon
 * threads, as many as there are processors (at least two).
 */
public final class EmptyContext extends CoroutineDispatcher {
    public static final EmptyContext INSTANCE = new EmptyContext();
    public static final EmptyContext EMPTY = INSTANCE;

    private final ExecutorService pool;

    private EmptyContext() {
        final AtomicInteger count = new AtomicInteger();
        // On a one-processor device this still gives two threads, and on eight processors it gives
        // eight. Tasks beyond the thread count wait in the pool's queue.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Workers are named with a rising counter (worker-1, worker-2, and so on). They are
        // daemons, so pending tasks don't keep the JVM alive at exit.
        this.pool = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "DefaultDispatcher-worker-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        pool.execute(runnable);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
