// Stand-in for the datatransport library's AlarmManagerSchedulerBroadcastReceiver: alarm-driven uploads do nothing here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    /** Static field read only to load the class (obfuscated). */
    public static int a;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
