/*
 * Receives export outcomes for one export job and hands them to the owning PreviewSession. The job
 * is read from a shared ObjectRef on each call, so the ref must be assigned before either callback
 * fires. A failure is wrapped in an AssetException and passed to the session's failExport. A
 * completion is acted on only while the job is still current and live. It then marks the job
 * finishing, stops its timer, reports a one-time finalizing progress event, and submits the
 * output-file continuation to the session's media controller.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.io.File;
import java.util.Collections;
import java.util.Map;

public final class ExportCallback implements ExportListener {
    public final ObjectRef job;
    public final PreviewSession exporter;
    public final PositionListener channel;
    public final String jobId;
    public final File outputFile;
    public final PlaybackClock sink;
    public final String sourceUri;
    public final String outputPath;

    public ExportCallback(ObjectRef providerContext, PreviewSession previewSession, PositionListener errorChannel, String exportJobId, File tmpOutputFile, PlaybackClock finalSink, String sourceId, String outPath) {
        this.job = providerContext;
        this.exporter = previewSession;
        this.channel = errorChannel;
        this.jobId = exportJobId;
        this.outputFile = tmpOutputFile;
        this.sink = finalSink;
        this.sourceUri = sourceId;
        this.outputPath = outPath;
    }

    private TempFile exportJob() {
        Object exportJob = this.job.value;
        if (exportJob == null) {
            // Throws when the ref was never set; the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("exportJob");
            throw null;
        }
        return (TempFile) exportJob;
    }

    @Override
    public final void onExportFailed(EditComposition composition, TransformStats summary, ExportException failure) {
        // Throws NullPointerException for a null composition.
        composition.getClass();
        TempFile x = exportJob();
        AssetException cause = new AssetException("export_failed", failure.toString(), true);
        PreviewSession.failExport(this.exporter, x, cause);
    }

    @Override
    public final void onExportCompleted(EditComposition composition, TransformStats summary) {
        composition.getClass();
        // Ignores a completion when the job is cancelled, already finishing, or replaced by a
        // newer job in the session, so duplicate or stale callbacks cannot finalize it twice.
        if (!exportJob().cancelled && !exportJob().finishing && this.exporter.exportJob == exportJob()) {
            TempFile x = exportJob();
            // Set before any further work, so a later second completion is turned away by the
            // check above.
            x.finishing = true;
            this.exporter.cancelExportTimer(x);
            ExportProgress progress = exportJob().progressWatch;
            Map finalizing = null;
            // The finalizing stage is emitted at most once and only when the watch is armed; the
            // reported flag stays set afterwards.
            if (progress.armed && !progress.finalizingReported) {
                progress.finalizingReported = true;
                finalizing = Collections.singletonMap("stage", "finalizing");
            }
            if (finalizing != null) {
                // The event payload merges jobId with the stage, giving entries for jobId and
                // stage=finalizing.
                this.exporter.emitEvent(this.channel, "exportProgress", MapUtils.merge(Collections.singletonMap("jobId", this.jobId), finalizing));
            }
            this.exporter.mediaController.submit(new TaskRunner(this.job, this.exporter), new ExportContinuation(this.outputFile, this.sink, summary, this.exporter, this.sourceUri, this.jobId, this.channel, this.outputPath, this.job));
        }
    }
}
