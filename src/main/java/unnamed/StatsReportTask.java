/*
 * A Runnable that logs one analytics event for a session through its owner's EventLogger. Mode 0
 * sends event 1008 with code 1, and any other mode sends event 1016 with code 3.
 */
package unnamed;

public final class StatsReportTask implements Runnable {

    public final Object holder;
    public final String eventName;
    public final int mode;
    public final long startMs;
    public final long endMs;

    public StatsReportTask(Object holder, String eventName, long startMs, long endMs, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.eventName = eventName;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        // holder is cast to TaskHolder on every run, so the task must be built with a TaskHolder.
        TaskHolder holder = (TaskHolder) this.holder;
        switch (mode) {
            case 0:
                SessionBinding session = holder.session;
                String TAG = AudioConstants.TAG;
                EventLogger logger = session.owner.analytics;
                EventTime time = logger.createEventTime();
                // The ListenerDispatch receives endMs before startMs. The same EventTime both
                // stamps the dispatch and travels inside it.
                logger.dispatch(time, 1008, new ListenerDispatch(time, eventName, endMs, startMs, 1));
                break;
            default:
                SessionBinding session2 = holder.session;
                TAG = AudioConstants.TAG;
                EventLogger logger2 = session2.owner.analytics;
                EventTime time2 = logger2.createEventTime();
                logger2.dispatch(time2, 1016, new ListenerDispatch(time2, eventName, endMs, startMs, 3));
                break;
        }
    }
}
