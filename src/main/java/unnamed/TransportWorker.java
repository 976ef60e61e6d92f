/*
 * Runs uploads for the transport: startJob fetches the worker from TransportRuntime and queues
 * upload, which runs uploadNow on one background thread. uploadNow loads the stored events, groups
 * them with buildBatch, encodes them through CctEncoders and sends them with post. The HTTP status
 * decides between deleting the events and recording a failure with a job rescheduled through
 * UploadJobScheduler. The job-finished callback runs after every attempt, whatever its outcome.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uploader: loads a context's stored events, encodes them as one JSON batch (a log request
 * per log source) and posts it to the endpoint the app's manifest sets under ENDPOINT_SETTING.
 * Sent events are removed. With no endpoint set the batch is reported as not sent and the events
 * stay stored; a failed post counts an attempt and schedules a retry.
 */
public final class TransportWorker {
    /**
     * Read as a meta-data string from the app's own manifest on each non-empty upload, so a change
     * takes effect at the next attempt.
     */
    public static final String ENDPOINT_SETTING = "dev.local.videoeditor.TELEMETRY_ENDPOINT";
    /**
     * Handed to store.recordFailure together with the events of a failed post.
     */
    public static final int MAX_ATTEMPTS = 16;

    public final Context context;
    public final EventStore store;
    public final UploadJobScheduler scheduler;
    public final MillisClock wallClock;
    public final MillisClock uptimeClock;
    /**
     * One thread runs queued uploads one at a time, in order, off the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TransportWorker(Context context, EventStore store, UploadJobScheduler scheduler, MillisClock wallClock, MillisClock uptimeClock) {
        this.context = context;
        this.store = store;
        this.scheduler = scheduler;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }

    /** Hands a scheduled job to the runtime's uploader; true while the job runs on. */
    public static boolean startJob(JobService service, JobParameters params) {
        TransportRuntime.initialize(service.getApplicationContext());
        TransportWorker worker = TransportRuntime.getInstance().transportWorker;
        TransportContext transportContext = UploadJobScheduler.contextOf(params.getExtras());
        // Set by UploadJobScheduler.scheduleUpload; getInt gives 0 when the key is absent.
        int attempt = params.getExtras().getInt("attemptNumber");
        worker.upload(transportContext, attempt, () -> service.jobFinished(params, false));
        return true;
    }

    /** The endpoint setting, or null when the manifest sets none. */
    public final String endpoint() {
        // Any failure, including an unknown package, yields null, and an empty value counts as
        // unset.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData != null ? metaData.getString(ENDPOINT_SETTING) : null;
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public final void upload(TransportContext transportContext, int attempt, Runnable done) {
        executor.execute(() -> {
            // done runs in finally, so the job is finished even if uploadNow throws.
            try {
                uploadNow(transportContext, attempt);
            } finally {
                done.run();
            }
        });
    }

    /** Uploads one batch of the context; true when it was sent. */
    public final boolean uploadNow(TransportContext transportContext, int attempt) {
        // The list holds PersistedEvent entries, which buildBatch unwraps; with none stored there
        // is nothing to send, and the call counts as sent.
        ArrayList events = (ArrayList) new PairCallbacks(store, 0, transportContext).apply(store.writableDatabase());
        if (events.isEmpty()) {
            return true;
        }
        String endpoint = endpoint();
        if (endpoint == null) {
            // Not sent: the events stay stored, untouched, for when an endpoint is set.
            return false;
        }
        int status;
        try {
            // Encoding sits inside the same try as the post, so an IOException from either becomes
            // status -1 and takes the failure path.
            String body = CctEncoders.toJson(buildBatch(events));
            TransportEvent destination = TransportEvent.fromExtras(transportContext.payload);
            // The API key header is sent only when the context's payload parses as extras.
            status = post(endpoint, destination != null ? destination.key : null, body);
        } catch (IOException e) {
            status = -1;
        }
        // Only exactly 200 deletes the events; any other code is a failure, including 3xx, because
        // redirects are not followed.
        if (status == 200) {
            store.deleteEvents(events);
            return true;
        }
        store.recordFailure(events, MAX_ATTEMPTS);
        // A retry has attempt above 1, so scheduleUpload skips its pending-job check, and the
        // delay doubles with each attempt.
        scheduler.scheduleUpload(transportContext, attempt + 1);
        return false;
    }

    private static int post(String endpoint, String apiKey, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            // Connect timeout is 30 s and read timeout 40 s; a timeout surfaces as an IOException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(40000);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known up front, so it is sent with a fixed Content-Length rather
            // than chunked.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally releases the connection on both success and exception.
            connection.disconnect();
        }
    }

    /** One log request per transport name, in the order the events were stored. */
    public final BatchedLogRequest buildBatch(List events) {
        // LinkedHashMap keeps the groups in first-seen order: events named 5, x, 5 yield a request
        // for 5 holding the first and third events, then one for x.
        LinkedHashMap<String, List<EncodedEvent>> bySource = new LinkedHashMap<>();
        for (Object o : events) {
            EncodedEvent event = ((PersistedEvent) o).event;
            bySource.computeIfAbsent(event.transportName, name -> new ArrayList<>()).add(event);
        }
        ArrayList requests = new ArrayList();
        for (Map.Entry<String, List<EncodedEvent>> entry : bySource.entrySet()) {
            // Device fields come only from the first event of each group.
            EncodedEvent first = entry.getValue().get(0);
            AndroidClientInfo device = new AndroidClientInfo(first.metadataInt("sdk-version"), first.metadataString("model"),
                    first.metadataString("hardware"), first.metadataString("device"), first.metadataString("product"),
                    first.metadataString("os-uild"), first.metadataString("manufacturer"), first.metadataString("fingerprint"),
                    first.metadataString("locale"), first.metadataString("country"), first.metadataString("mcc_mnc"),
                    first.metadataString("application_build"));
            ArrayList logEvents = new ArrayList();
            for (EncodedEvent event : entry.getValue()) {
                EncodedPayload payload = event.encodedPayload;
                // A json payload goes as text and any other as raw bytes, leaving the other slot
                // null.
                boolean json = payload.encoding.name.equals("json");
                String tzOffset = (String) event.autoMetadata.get("tz-offset");
                logEvents.add(new CctLogEvent(event.eventMillis, event.code, event.uptimeMillis,
                        json ? null : payload.bytes, json ? new String(payload.bytes, StandardCharsets.UTF_8) : null,
                        tzOffset == null ? 0L : Long.parseLong(tzOffset),
                        new NetworkConnectionInfo(NetworkType.forNumber(event.metadataInt("net-type")),
                                MobileSubtype.forNumber(event.metadataInt("mobile-subtype")))));
            }
            String name = entry.getKey();
            Integer logSource = null;
            String logSourceName = null;
            try {
                // A numeric name such as 1234 becomes logSource and anything else becomes
                // logSourceName; exactly one of the two is set.
                logSource = Integer.valueOf(name);
            } catch (NumberFormatException e) {
                logSourceName = name;
            }
            // Request times come from the two clocks at batch time, not from the events.
            requests.add(new SourceLogRequest(wallClock.getCurrentTime(), uptimeClock.getCurrentTime(), new ClientInfoAndroid(device), logSource, logSourceName, logEvents));
        }
        return new BatchedLogRequest(requests);
    }
}
