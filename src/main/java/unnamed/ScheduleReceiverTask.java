/*
 * Runnable whose work is chosen by kind. The no-argument constructor selects kind 0, which only
 * reads a static int from the alarm-manager scheduler receiver. The other constructor selects kind
 * 1, which returns at once.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class ScheduleReceiverTask implements Runnable {
    public final int kind;

    private final void releaseResources() {}

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int receiverConstant = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            default:
                return;
        }
    }

    /**
     * The argument is not stored, and only the kind is set.
     */
    public ScheduleReceiverTask(TaskSource nonCancellable) {
        this.kind = 1;
    }

    public ScheduleReceiverTask() {
        this.kind = 0;
    }
}
