package unnamed;

/** The event loop (sy) of each thread, made on first use by a blocking call on that thread. */
public final class EventLoopRegistry {
    private static final ThreadLocal<sy> LOOPS = new ThreadLocal<>();

    private EventLoopRegistry() {
    }

    public static sy current() {
        sy loop = LOOPS.get();
        if (loop == null) {
            loop = new sy(Thread.currentThread());
            LOOPS.set(loop);
        }
        return loop;
    }

    /** Forgets the current thread's loop if it is the given one. */
    public static void reset(sy loop) {
        if (LOOPS.get() == loop) {
            LOOPS.remove();
        }
    }
}
