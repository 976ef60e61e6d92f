/*
 * Base for a player's event fan-out: subclasses make event times for the current period, a given
 * period or the current position, and dispatch runs one event action against every registered
 * listener.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Collects player events and hands each to every registered listener, with the event time it
 * happened at. How event times are made is up to the player it serves.
 */
public abstract class EventLogger {
    /** What the logger knows of the player: the media period being read (or null). */
    public static final class State {
        /**
         * Mutable and read by subclasses when they build event times; null means no period is
         * being read.
         */
        public Object mediaPeriodId;
    }

    public final State state = new State();
    /**
     * Copy-on-write set: dispatch walks a snapshot, so listeners added or removed during a
     * dispatch do not change that pass, and adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    /** The flag of the last event dispatched, or 0 before the first. */
    public int lastEventFlag;

    /** The event time for the period being played now. */
    public abstract EventTime createEventTime();

    /** The event time for mediaPeriodId (null for none). */
    public abstract EventTime createEventTime(MediaPeriodId mediaPeriodId);

    /** The event time for the current position of the player. */
    public abstract EventTime createCurrentEventTime();

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /** Hands event (eventFlag says which) to every listener. */
    public void dispatch(EventTime eventTime, int eventFlag, ListenerEvent event) {
        // Set before any listener runs, so a listener can read the flag of the event it is
        // handling.
        lastEventFlag = eventFlag;
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }
}
