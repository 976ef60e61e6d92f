/*
 * Bridges stored events and Android's JobScheduler: schedule persists an event through EventStore
 * and asks for a first-attempt upload job. scheduleUpload builds that job with the context packed
 * into its extras, and contextOf unpacks them when TransportWorker runs the job. jobId keeps one
 * job id per context, and delayFor sets how long the job waits.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Base64;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.zip.Adler32;

/**
 * The transport's scheduler: stores each event, then schedules an upload job for its context
 * with the delay its priority's settings give (doubling with each attempt, up to the maximum).
 */
public final class UploadJobScheduler {
    public final Context context;
    public final EventStore store;
    public final SchedulingConfig config;

    public UploadJobScheduler(Context context, EventStore store, SchedulingConfig config) {
        this.context = context;
        this.store = store;
        this.config = config;
    }

    public final void schedule(TransportContext transportContext, EncodedEvent event) {
        // A negative result from persist means nothing was stored, so no job is requested.
        if (store.persist(transportContext, event) >= 0) {
            scheduleUpload(transportContext, 1);
        }
    }

    /** A stable job id per context: backend, priority and extras. */
    public final int jobId(TransportContext transportContext) {
        Adler32 checksum = new Adler32();
        checksum.update(context.getPackageName().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        checksum.update(transportContext.transport.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        checksum.update(java.nio.ByteBuffer.allocate(4).putInt(transportContext.firstBufferInfo.ordinal()).array());
        if (transportContext.payload != null) {
            checksum.update(transportContext.payload);
        }
        return (int) checksum.getValue();
    }

    public final long delayFor(JobPriority priority, int attempt) {
        // Without a config or an entry for this priority, the delay starts at 30 s and is capped
        // at 24 h.
        ScheduleConfigValue value = config != null ? config.values.get(priority) : null;
        long delta = value != null ? value.delta : 30000L;
        long max = value != null ? value.maxAllowedDelay : 86400000L;
        long delay = delta;
        // Doubling stops once the cap is reached, and min clamps any overshoot: with delta 30000
        // and max 100000, attempts 1 to 3 get 30000, 60000, then 100000 instead of 120000.
        // Attempts 0 and 1 get delta.
        for (int i = 1; i < attempt && delay < max; i++) {
            delay *= 2;
        }
        return Math.min(delay, max);
    }

    /** Schedules the upload job of the context unless one is already pending. */
    public final void scheduleUpload(TransportContext transportContext, int attempt) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        int id = jobId(transportContext);
        // Only a first attempt checks pending jobs: a pending job for this id with an attempt
        // number at least as high is left alone, so new events do not push its start back. Retries
        // always replace the pending job.
        if (attempt <= 1) {
            for (JobInfo pending : scheduler.getAllPendingJobs()) {
                if (pending.getId() == id && pending.getExtras().getInt("attemptNumber") >= attempt) {
                    return;
                }
            }
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("attemptNumber", attempt);
        extras.putString("backendName", transportContext.transport);
        extras.putInt("priority", transportContext.firstBufferInfo.ordinal());
        if (transportContext.payload != null) {
            // The bundle holds the payload as a string, so it goes as Base64; contextOf decodes it
            // with the same flag.
            extras.putString("extras", Base64.encodeToString(transportContext.payload, Base64.DEFAULT));
        }
        // The job waits at least the computed delay and needs a network connection of any type.
        JobInfo job = new JobInfo.Builder(id, new ComponentName(context, JobInfoSchedulerService.class))
                .setMinimumLatency(delayFor(transportContext.firstBufferInfo, attempt))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        scheduler.schedule(job);
    }

    /** The context a job was scheduled for. */
    public static TransportContext contextOf(PersistableBundle extras) {
        String encoded = extras.getString("extras");
        TransportContextBuilder builder = TransportContext.builder();
        builder.setTransport(extras.getString("backendName"));
        // The stored ordinal indexes JobPriority.values(), so it relies on the enum's constant
        // order staying the same. A missing backendName makes setTransport throw
        // NullPointerException.
        builder.priority = JobPriority.values()[extras.getInt("priority")];
        builder.payload = encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
        return builder.build();
    }
}
