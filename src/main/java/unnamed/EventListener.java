/*
 * Contract for a playback-session tracker: sessions are started and ended, the tracker can be
 * reset, and analytics listeners are attached or given pending events with a timestamp.
 */
package unnamed;

/**
 * A playback-session tracker: sessions start and end, it can be reset, listeners attach to it and
 * pending events are dispatched to a listener with a timestamp.
 */
public interface EventListener {
    void startSession();

    void endSession();

    void reset();

    void attach(AnalyticsListener listener);

    void dispatch(AnalyticsListener listener, long timestamp);
}
