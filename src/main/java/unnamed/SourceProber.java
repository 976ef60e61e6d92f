/*
 * Probes a media file in three steps: a checkpoint, a metadata read on a two-thread pool limited
 * by the policy's probe timeout, then a second checkpoint. The read turns platform metadata into a
 * SourceIdentity and a SourceMetadataV2, normalizing rotation and swapping width and height for
 * quarter turns. Every failure leaves as an AssetException, or, on timeout, as a StorageException
 * wrapping one. The retriever is always released.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Probes a received source on the device: its container (from the MIME type the platform
 * detects), track kinds and video metadata. The probe runs on its own thread and may take at
 * most the policy's probe timeout; the checkpoint is run before and after.
 */
public final class SourceProber {
    /**
     * Shared by all probes: at most two reads run at the same time, and extra ones wait in an
     * unbounded queue.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue());

    static {
        // Lets even the core threads end after 30 idle seconds, so an idle prober holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    private SourceProber() {
    }

    public static SourceProbeResult probe(final File file, SourceResourcePolicy policy, kotlin.jvm.functions.Function0 checkpoint) {
        // This checkpoint runs before anything is submitted, so a checkpoint that throws stops the
        // probe without using a pool thread.
        checkpoint.invoke();
        Future future = executor.submit(new Callable() {
            @Override
            public Object call() {
                return read(file);
            }
        });
        SourceProbeResult result;
        try {
            result = (SourceProbeResult) future.get(policy.probeTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread. When read finishes, its finally block
            // still releases the retriever.
            future.cancel(true);
            throw new StorageException(new AssetException("decode_failed", "Source probe timed out", false),
                    java.util.Collections.singletonMap("reason", "policy_timeout"));
        } catch (ExecutionException e) {
            // A cause that is already an AssetException keeps its own code. Any other cause is
            // reported as decode_failed.
            Throwable cause = e.getCause();
            if (cause instanceof AssetException) {
                throw (AssetException) cause;
            }
            throw new AssetException("decode_failed", "Cannot probe source media", false);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, so callers further up can still see
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new AssetException("cancelled", "Source probe interrupted", false);
        }
        // The second checkpoint runs only after a read has succeeded.
        checkpoint.invoke();
        return result;
    }

    static SourceProbeResult read(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // A track counts as present only when the value is the string "yes"; any other value,
            // null included, means absent.
            boolean hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            boolean hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            Long durationMs = AssetHandle.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Long width = AssetHandle.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Long height = AssetHandle.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Long rotation = AssetHandle.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            ContainerSpec spec = mime == null ? null : CleanupReference.containerForMime(mime);
            SourceIdentity identity;
            if (spec == null) {
                identity = SourceIdentity.UNKNOWN;
            } else {
                // Uses whichever extension the set's iterator yields first.
                String extension = (String) spec.extensions.iterator().next();
                identity = new SourceIdentity(spec.name, extension, mime, "device_probe",
                        hasVideo ? "video" : hasAudio ? "audio" : "none");
            }
            // Brings rotation into the range 0 to 359, even for negative values. For example, -90
            // becomes ((-90 % 360) + 360) % 360 = 270, and 450 becomes 90.
            int degrees = rotation == null ? 0 : (int) (((rotation % 360) + 360) % 360);
            boolean swap = degrees == 90 || degrees == 270;
            // A 1920x1080 video rotated 90 degrees gets display width 1080 and display height
            // 1920. If either dimension is missing, both stay null.
            Integer displayWidth = width == null || height == null ? null : (int) (long) (swap ? height : width);
            Integer displayHeight = width == null || height == null ? null : (int) (long) (swap ? width : height);
            // Duration is converted from ms to microseconds, so 2500 becomes 2,500,000. Display
            // size and rotation are kept only when there is video; hasAudio is always kept.
            SourceMetadataV2 info = new SourceMetadataV2(durationMs == null ? null : durationMs * 1000L,
                    hasVideo ? displayWidth : null, hasVideo ? displayHeight : null, hasVideo ? degrees : null, hasAudio);
            return new SourceProbeResult(identity, info);
        } catch (RuntimeException e) {
            if (e instanceof AssetException) {
                throw e;
            }
            throw new AssetException("decode_failed", "Cannot probe source media", false);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
    }
}
