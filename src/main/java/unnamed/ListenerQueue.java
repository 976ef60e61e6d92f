/*
 * Queues Function1 callbacks in an ArrayDeque guarded by the deque's own monitor and drains them
 * in flush.
 */
package unnamed;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function1;

/** Completion listeners of a task; flush hands the completed task to each queued listener once. */
public final class ListenerQueue {
    public final int kind;
    public final ArrayDeque<Function1> listeners = new ArrayDeque<>();

    public ListenerQueue(int kind) {
        this.kind = kind;
    }

    /**
     * Each listener is taken under the lock but called outside it, so a listener may add to the
     * queue without deadlock and is then run in this same flush; a listener that throws leaves the
     * rest queued.
     */
    public void flush(PublicWebMediaController task) {
        while (true) {
            Function1 listener;
            synchronized (listeners) {
                listener = listeners.poll();
            }
            if (listener == null) {
                return;
            }
            listener.invoke(task);
        }
    }
}
