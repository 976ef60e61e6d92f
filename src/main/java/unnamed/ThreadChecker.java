/*
 * Keeps listeners in a copy-on-write set, so each delivery loop walks a stable snapshot even if
 * listeners are added or removed during delivery. execute routes work to the owning thread through
 * a Handler on the stored Looper, postAtFront (when enabled) requires the caller to be on that
 * thread already, and sendEvent chains the two. After release the set is emptied and add ignores
 * new listeners.
 */
package unnamed;

import android.os.Looper;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of listeners bound to one thread: events posted on that thread are handed to every
 * listener in turn. clock and reporter are the optional time source and error reporter.
 */
public final class ThreadChecker {
    public final CopyOnWriteArraySet listeners;
    public final Looper looper;
    public final Thread thread;
    public final Object clock;
    public final Object reporter;
    public final boolean enabled;
    public boolean released;

    public ThreadChecker(Thread thread) {
        // Binds to the calling thread's Looper, which is null on a thread without one; with no
        // looper, execute runs every runnable inline.
        this(new CopyOnWriteArraySet(), Looper.myLooper(), thread, Clock.DEFAULT, null, true);
    }

    public ThreadChecker(CopyOnWriteArraySet listeners, Looper looper, Thread thread, Object clock, Object reporter,
                         boolean enabled) {
        this.listeners = listeners;
        this.looper = looper;
        this.thread = thread;
        this.clock = clock;
        this.reporter = reporter;
        this.enabled = enabled;
    }

    public void add(Object listener) {
        // Once released, add does nothing, so a late listener is never kept.
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(Object listener) {
        // remove ignores released, so it still works after release.
        listeners.remove(listener);
    }

    /** Hands event (with its flag) to every listener now. */
    public void postAtFront(int eventFlag, ListenerEvent event) {
        // With enabled false the thread check is skipped and delivery happens on whatever thread
        // calls.
        if (enabled && Thread.currentThread() != thread) {
            throw new IllegalStateException("Events must be sent on the thread the listeners belong to");
        }
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }

    /**
     * Sends event (named by its kind) to every listener that takes events, on the listeners'
     * thread: at once when already on it, else posted there.
     */
    public void sendEvent(int eventFlag, ArgumentErrorReporter event) {
        // The wrapper only forwards to listeners that are themselves ListenerEvent; any other
        // listener is skipped without error.
        execute(eventFlag, () -> postAtFront(eventFlag, listener -> {
            if (listener instanceof ListenerEvent) {
                ((ListenerEvent) listener).invoke(event);
            }
        }));
    }

    public void addListener(Object listener) {
        add(listener);
    }

    /** Runs runnable on the listeners' thread: now when already on it, else posted there. */
    public void execute(int eventFlag, Runnable runnable) {
        // With no looper there is no thread to post to, so the runnable runs on the caller.
        if (Thread.currentThread() == thread || looper == null) {
            runnable.run();
        } else {
            // Posts through a new Handler each call; the runnable runs after this method returns,
            // in the looper's queue order.
            new android.os.Handler(looper).post(runnable);
        }
    }

    public void release() {
        // Set before clearing, so add stops accepting new listeners while the set empties.
        released = true;
        listeners.clear();
    }
}
