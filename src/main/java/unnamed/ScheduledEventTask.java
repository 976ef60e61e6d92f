/*
 * Runnable that, when it runs, enqueues an EventRecord for the session and its source's stream and
 * track indices into the manager's queue at the stored timestamp. It then briefly takes the
 * EventRegistry class lock.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ScheduledEventTask implements ThrowingRunnable {

    public final SessionManager manager;
    public final int sessionId;
    public final PendingEvent event;
    public final long timestamp;

    public ScheduledEventTask(SessionManager manager, int sessionId, PendingEvent event, long timestamp) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.event = event;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        final SessionManager manager = this.manager;
        final int sessionId = this.sessionId;
        final PendingEvent event = this.event;
        final long timestamp = this.timestamp;

        final AudioSource source = event.source;
        EventRecord record = new EventRecord(sessionId, -1, source.streamIndex, source.trackIndex);
        final EventQueue queue = manager.queue;
        // Fails fast with NullPointerException if the manager has no queue.
        queue.getClass();
        queue.enqueue(record, timestamp);

        final int streamIndex = event.source.streamIndex;
        final LinkedHashMap entries = EventRegistry.entries;

        // Acquires and releases the registry lock without doing any work.
        synchronized (EventRegistry.class) {

        }
    }
}
