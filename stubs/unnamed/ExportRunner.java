// Stand-in for media3 Transformer (the export runner ExportBuilder builds); no transcoding engine here.
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A plain runner with no codecs. start works through an EditComposition at playback speed on the
 * listeners' looper (progress is the share of the composition's duration gone by), then writes the
 * output by copying the first clip's media file to outputPath and tells the listeners the export
 * completed (or failed, when the copy fails). cancel/stop end it without a callback; only they
 * mark it completed, so a failure found after a finished run is still reported once.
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
    private Handler handler;
    private long startMs;
    private long durationUs;
    private final Runnable finish = this::finish;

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
        if (composition instanceof EditComposition) {
            this.durationUs = 0;
            for (Object clip : clips((EditComposition) composition)) {
                this.durationUs += ((EditedClip) clip).getPresentationDurationUs();
            }
            this.startMs = SystemClock.uptimeMillis();
            this.handler = new Handler(this.listeners.looper);
            // Instead of transcoding, the run only waits out the summed presentation duration on
            // the listeners' looper; for any other composition type nothing is posted.
            this.handler.postDelayed(this.finish, Math.max(0L, this.durationUs / 1000));
        }
    }

    /** Starts exporting the composition (its sequences) to outputPath, like start. */
    public void export(Object composition, String outputPath) {
        start(composition, outputPath);
    }

    /**
     * While a composition is being worked through, puts the percent done into the holder (a ProgressHolder).
     */
    public int getProgress(Object progressHolder) {
        if (!this.running) {
            return PROGRESS_STATE_NOT_STARTED;
        }
        if (this.handler == null || this.durationUs <= 0) {
            return PROGRESS_STATE_UNAVAILABLE;
        }
        long elapsedMs = SystemClock.uptimeMillis() - this.startMs;
        ((ProgressHolder) progressHolder).value = (int) Math.min(100L, elapsedMs * 100000L / this.durationUs);
        return PROGRESS_STATE_AVAILABLE;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void cancel() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.finish);
        }
        this.running = false;
        this.completed = true;
    }

    public void stop() {
        cancel();
    }

    private static List clips(EditComposition composition) {
        Object first = composition.sequences.get(0);
        // A transcode request's sequence holds its items in a list builder.
        return first instanceof ExportRequest ? ((ListBuilder) ((ExportRequest) first).items.value).build()
                : ((ClipSequence) first).editedMediaItems;
    }

    private void finish() {
        if (!this.running) {
            return;
        }
        this.running = false;
        EditComposition edited = (EditComposition) this.composition;
        List clips = clips(edited);
        long frames = 0;
        for (Object clip : clips) {
            int frameRate = ((EditedClip) clip).frameRate;
            if (frameRate > 0) {
                frames += ((EditedClip) clip).getPresentationDurationUs() * frameRate / 1000000L;
            }
        }
        int width = -1;
        int height = -1;
        if (edited.effects instanceof BuilderConfig) {
            for (Object effect : ((BuilderConfig) edited.effects).videoEffects) {
                if (effect instanceof OverlayFactory) {
                    width = ((OverlayFactory) effect).width;
                    height = ((OverlayFactory) effect).height;
                }
            }
        }
        TransformStats stats = new TransformStats(this.durationUs / 1000, (int) frames, width, height);
        try {
            PlaylistItem source = ((EditedClip) clips.get(0)).mediaItem.playlist;
            Uri uri = source != null ? source.uri : null;
            if (uri == null || (uri.getScheme() != null && !"file".equals(uri.getScheme()))) {
                throw new IOException("Unsupported media: " + uri);
            }
            // The output is a byte copy of the first clip's local file, so MIME types, effects and
            // later clips never change it, unlike media3, which encodes and muxes.
            try (InputStream in = new FileInputStream(new File(uri.getPath()));
                 OutputStream out = new FileOutputStream(this.outputPath)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            for (Object listener : this.listeners.listeners) {
                if (listener instanceof ExportListener) {
                    ((ExportListener) listener).onExportFailed(edited, stats, new ExportException(e));
                }
            }
            return;
        }
        for (Object listener : this.listeners.listeners) {
            if (listener instanceof ExportListener) {
                ((ExportListener) listener).onExportCompleted(edited, stats);
            }
        }
    }
}
