/*
 * A FIFO of event records with timestamps; every method locks on the queue instance, so producer
 * and consumer threads can use it at the same time.
 */
package unnamed;

import java.util.ArrayDeque;

/** Event records waiting to be handled, in the order they were enqueued, each with its timestamp. */
public final class EventQueue {
    /** A queued record and the time it was scheduled for. */
    public static final class Entry {
        public final EventRecord record;
        public final long timestamp;

        Entry(EventRecord record, long timestamp) {
            this.record = record;
            this.timestamp = timestamp;
        }
    }

    /**
     * Not thread-safe itself; access happens only through the synchronized methods below.
     */
    private final ArrayDeque<Entry> entries = new ArrayDeque<>();

    public synchronized void enqueue(EventRecord record, long timestamp) {
        entries.addLast(new Entry(record, timestamp));
    }

    /** The oldest entry, removed from the queue, or null when it is empty. */
    public synchronized Entry poll() {
        // Removes from the head, so entries come out in enqueue order regardless of their
        // timestamps.
        return entries.pollFirst();
    }

    /**
     * A snapshot only; another thread may change the count right after.
     */
    public synchronized int size() {
        return entries.size();
    }
}
