/*
 * A Runnable posted to a handler; when run it takes an event time from the session's EventLogger
 * and dispatches event 1010 through the same logger.
 */
package unnamed;

/**
 * A player event posted to the task holder's handler, carrying one timestamp. Kind 2 reports that
 * the audio position started advancing at that system time (event 1010) to the session's
 * analytics logger.
 */
public final class PostedCallback implements Runnable {
    public final int kind;
    public final long timestampMs;
    public final TaskHolder holder;

    public PostedCallback(int kind, long timestampMs, TaskHolder holder) {
        this.kind = kind;
        this.timestampMs = timestampMs;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The switch has only a default branch, so every kind, not just 2, takes this path, and
        // timestampMs is not read.
        switch (this.kind) {
            default:
                // binding, its services and the logger are followed without null checks, so all
                // must be set by the time this runs.
                SessionBinding binding = this.holder.binding;
                EventLogger logger = binding.services.eventLogger;
                EventTime time = logger.createEventTime();
                // The session's analytics sinks have no position-advancing callback, so each
                // listener is handed the event without a call; only the event flag is recorded.
                logger.dispatch(time, 1010, new ListenerEvent() {
                    @Override
                    public void invoke(Object listener) {
                    }
                });
                return;
        }
    }
}
