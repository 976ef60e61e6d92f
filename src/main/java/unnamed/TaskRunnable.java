/*
 * Logs a TaskTarget event through the bound session's EventLogger, with type choosing the variant.
 * Type 0 first waits on the target's monitor, then dispatches event 1013 timed against the media
 * period stored in the logger's state; any other type dispatches event 1007 at the current event
 * time. Both wrap the target in an EventNotification, flagged 1 or 0.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int type;

    public final TaskHolder caller;
    public final TaskTarget event;

    public TaskRunnable(TaskHolder eventHandler, TaskTarget obj, int i) {
        this.type = i;
        this.caller = eventHandler;
        this.event = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TaskHolder taskHolder = this.caller;
                TaskTarget taskTarget = this.event;
                // Waits until any current holder of the target's lock has released it.
                synchronized (taskTarget) {
                }
                SessionBinding sessionManager = taskHolder.binding;
                String str = AudioConstants.THREAD_NAME;
                EventLogger eventLogger = sessionManager.services.eventLogger;
                // Timed against the logger's stored media period rather than the current one,
                // unlike the other branch.
                EventTime eventTime = eventLogger.createEventTime((MediaPeriodId) eventLogger.state.mediaPeriodId);
                eventLogger.dispatch(eventTime, 1013, new EventNotification(eventTime, taskTarget, 1));
                return;
            default:
                TaskHolder taskHolder2 = this.caller;
                TaskTarget taskTarget2 = this.event;
                SessionBinding sessionManager2 = taskHolder2.binding;
                String str2 = AudioConstants.THREAD_NAME;
                EventLogger eventLogger2 = sessionManager2.services.eventLogger;
                EventTime eventTime2 = eventLogger2.createCurrentEventTime();
                eventLogger2.dispatch(eventTime2, 1007, new EventNotification(eventTime2, taskTarget2, 0));
                return;
        }
    }
}
