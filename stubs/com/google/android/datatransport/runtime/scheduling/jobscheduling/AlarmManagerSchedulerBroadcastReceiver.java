// Stand-in for datatransport's AlarmManagerSchedulerBroadcastReceiver (com.google.android.datatransport.runtime.scheduling.jobscheduling), which no registry serves.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The alarm-based upload trigger of older devices; uploads here are scheduled as jobs, so it does nothing. */
public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    /** Holds no value of its own; read for class initialisation only. */
    public static int a;

    /**
     * Empty; the library's receiver runs the alarm's upload here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
