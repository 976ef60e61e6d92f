/*
 * Bundles the fixed parts of one export job with its mutable progress state. Everything passed to
 * the constructor is kept in final fields, while the constructor itself creates a fresh status
 * holder and a new ExportProgress for each job. pollTask and the three flags are plain fields that
 * the code driving the job sets as it moves through polling, finishing and teardown.
 */
package unnamed;

import java.io.File;

/**
 * One running export of the preview session: its request envelope, job id, the output handle and
 * the file it writes, the project snapshot, and the runner doing the work. status holds the
 * registration transaction (ACTIVE -> COMMITTING -> PERSISTED, or CANCELLED/FAILED); the output
 * file may be deleted only while that has not reached COMMITTING.
 */
public final class TempFile {
    public final PositionListener envelope;
    public final String jobId;
    public final String outputHandle;
    public final File outputFile;
    public final PlaybackClock project;
    public final ExportRunner runner;
    public final TypedHolder status;
    public final ExportProgress progressWatch;
    /**
     * The 200 ms progress poll while it is posted.
     */
    public DispatchRunnable pollTask;
    /**
     * The job got its terminal event (error or cancelled).
     */
    public boolean finished;
    /**
     * The host tore the job down.
     */
    public boolean cancelled;
    /**
     * The runner completed and the output is being verified and registered.
     */
    public boolean finishing;

    public TempFile(PositionListener envelope, String jobId, String outputHandle, File outputFile, PlaybackClock project, ExportRunner runner) {
        this.envelope = envelope;
        this.jobId = jobId;
        this.outputHandle = outputHandle;
        this.outputFile = outputFile;
        this.project = project;
        this.runner = runner;
        // Each job gets its own status holder, so one job's registration state is never shared
        // with another.
        this.status = new TypedHolder(20);
        // A new progress watcher per job, so progress readings start fresh for each export.
        this.progressWatch = new ExportProgress();
    }
}
