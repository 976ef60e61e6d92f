/*
 * Per-thread lookup for EventLoop: current creates and stores a loop on first use in a thread, and
 * reset forgets it so the next call makes a new one.
 */
package unnamed;

/** The EventLoop of each thread, made on first use by a blocking call on that thread. */
public final class EventLoopRegistry {
    private static final ThreadLocal<EventLoop> LOOPS = new ThreadLocal<>();

    private EventLoopRegistry() {
    }

    public static EventLoop current() {
        EventLoop loop = LOOPS.get();
        // ThreadLocal gives each thread its own loop, bound to the thread that first asked.
        if (loop == null) {
            loop = new EventLoop(Thread.currentThread());
            LOOPS.set(loop);
        }
        return loop;
    }

    /** Forgets the current thread's loop if it is the given one. */
    public static void reset(EventLoop loop) {
        // Identity check: shutting down an old loop cannot remove a newer loop registered for the
        // same thread.
        if (LOOPS.get() == loop) {
            LOOPS.remove();
        }
    }
}
