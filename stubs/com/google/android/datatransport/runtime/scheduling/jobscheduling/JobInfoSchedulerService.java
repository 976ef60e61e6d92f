// Stand-in for datatransport's JobInfoSchedulerService (com.google.android.datatransport.runtime.scheduling.jobscheduling), which no registry serves.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Runs a scheduled upload job: the job's context goes to the transport runtime's uploader. */
public class JobInfoSchedulerService extends JobService {
    /** Holds no value of its own; read for class initialisation only. */
    public static int a;

    @Override
    public boolean onStartJob(JobParameters params) {
        return unnamed.TransportWorker.startJob(this, params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
