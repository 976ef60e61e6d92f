/*
 * Function0 that finalizes a finished export: it checks that the job is still the session's live
 * one, stops the job's timer and progress reports, marks its request terminal, clears the
 * session's job and emits the completion event. It shares exportJobRef, the session state and the
 * request tracker with the code that started the job.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Runs on the main thread once a finished export reached PERSISTED and its completed record is
 * registered: the job ends, the session goes back to "paused" and an "exportCompleted" event
 * carries the record and the verification details. A job that was cancelled or replaced meanwhile
 * gets no event.
 */
public final class ExportPublishTask implements Function0 {
    public final int kind;
    public final ObjectRef exportJobRef;
    public final PreviewSession session;
    public final Map details;
    public final PositionListener envelope;
    public final String jobId;
    public final String outputHandle;
    public final ExportRequest completed;

    public ExportPublishTask(ObjectRef exportJobRef, PreviewSession session, Map details, PositionListener envelope,
            String jobId, String outputHandle, ExportRequest completed, int kind) {
        this.kind = kind;
        this.exportJobRef = exportJobRef;
        this.session = session;
        this.details = details;
        this.envelope = envelope;
        this.jobId = jobId;
        this.outputHandle = outputHandle;
        this.completed = completed;
    }

    @Override
    public final Object invoke() {
        // exportJobRef must be filled before this runs; an empty ref is reported as an
        // uninitialized "exportJob".
        Object value = exportJobRef.value;
        if (value == null) {
            GainmapUtils.throwUninitialized("exportJob");
            throw null;
        }
        TempFile job = (TempFile) value;
        // Stops here when another path already finished or cancelled the job, or a newer job
        // replaced it, so a stale completion never clears a newer export.
        if (job.finished || job.cancelled || session.exportJob != job) {
            return kotlin.Unit.INSTANCE;
        }
        // The timer and progress reports are stopped before finished is set, so no later report or
        // timeout acts on this job.
        session.cancelExportTimer(job);
        job.progressWatch.armed = false;
        job.finished = true;
        SuspendHost tracker = session.requestTracker;
        // The request is recorded as terminal only when the envelope belongs to the tracker's
        // current session and its request id is one the tracker knows.
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        // The job is cleared and the session returned to "paused" before the event goes out, so a
        // listener reacting to it sees an idle session.
        session.exportJob = null;
        session.state = "paused";
        session.emitEvent(envelope, "exportCompleted", MapUtils.mapOf(
                new KeyValue("jobId", jobId),
                new KeyValue("outputHandle", outputHandle),
                new KeyValue("projectId", completed.projectId),
                new KeyValue("revision", completed.revision),
                new KeyValue("width", completed.width),
                new KeyValue("height", completed.height),
                new KeyValue("durationUs", completed.durationUs),
                new KeyValue("createdAtMs", completed.createdAtMs),
                new KeyValue("caption", completed.caption),
                new KeyValue("verification", details)));
        return kotlin.Unit.INSTANCE;
    }
}
