/*
 * One queued listener call: invoke casts its argument to AnalyticsListener and passes the stored
 * event time and counters to the enabled or the disabled callback.
 */
package unnamed;

/**
 * Tells one analytics listener that the audio renderer was enabled (kind 0, event 1007) or
 * disabled (kind 1, event 1013), with the renderer's decoder counters.
 */
public final class EventNotification implements ListenerEvent {
    public final EventTime eventTime;
    public final TaskTarget counters;
    public final int kind;

    public EventNotification(EventTime eventTime, TaskTarget counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Any kind other than 0 is treated as disabled.
        if (kind == 0) {
            listener.onAudioEnabled(eventTime, counters);
        } else {
            listener.onAudioDisabled(eventTime, counters);
        }
    }
}
