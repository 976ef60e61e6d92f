// Stand-in for media3 ListenerSet (the export runner's listeners and the looper they are called on).
package unnamed;

import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners of one runner, the looper and thread they are called on, the clock and the
 * per-iteration event.
 */
public final class ListenerSet {
    public final CopyOnWriteArraySet listeners;
    public final Looper looper;
    public final Thread thread;
    public final Clock clock;
    public final IterationEvent event;
    public final boolean strictThreading;

    public ListenerSet(CopyOnWriteArraySet listeners, Looper looper, Thread thread, Clock clock, IterationEvent event, boolean strictThreading) {
        this.listeners = listeners;
        this.looper = looper;
        this.thread = thread;
        this.clock = clock;
        this.event = event;
        this.strictThreading = strictThreading;
    }

    public void add(Object listener) {
        // Stored as is, null included; media3 rejects null and wraps each listener.
        this.listeners.add(listener);
    }
}
