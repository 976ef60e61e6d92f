// Stand-in for media3 Transformer (the export runner ExportBuilder builds); no transcoding engine here.
package unnamed;

/**
 * Tracks only the runner's lifecycle: start moves it to running, cancel/stop end it. It has no
 * codecs, so a started export never completes by itself and reports no progress.
 */
public class ExportRunner {
    public static final int PROGRESS_STATE_NOT_STARTED = 0;
    public static final int PROGRESS_STATE_AVAILABLE = 2;
    public static final int PROGRESS_STATE_UNAVAILABLE = 3;

    public final ListenerSet listeners;
    public final String videoMimeType;
    public final String audioMimeType;
    public Object composition;
    public String outputPath;
    private boolean running;
    private boolean completed;

    public ExportRunner(ListenerSet listeners, String videoMimeType, String audioMimeType) {
        this.listeners = listeners;
        this.videoMimeType = videoMimeType;
        this.audioMimeType = audioMimeType;
    }

    public void start(Object composition, String outputPath) {
        if (this.running || this.completed) {
            throw new IllegalStateException("Export already started");
        }
        this.composition = composition;
        this.outputPath = outputPath;
        this.running = true;
    }

    /** Starts exporting the composition (its sequences) to outputPath, like start. */
    public void export(Object composition, String outputPath) {
        start(composition, outputPath);
    }

    /**
     * The progress holder is left untouched: no percent is ever available.
     */
    public int getProgress(Object progressHolder) {
        return this.running ? PROGRESS_STATE_UNAVAILABLE : PROGRESS_STATE_NOT_STARTED;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void cancel() {
        this.running = false;
        this.completed = true;
    }

    public void stop() {
        cancel();
    }
}
