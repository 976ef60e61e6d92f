/*
 * Implements the conversion by building a one-clip composition from the probed source and
 * exporting it into target, blocking the calling thread until the export ends. The export is
 * started on the main looper, and its listener callbacks land there, filling outcome and releasing
 * the latch. Meanwhile the caller polls every 100 ms to forward progress and run the deadline
 * check. It must therefore not be called on the main thread, or the posted start would never run.
 * After a success it checks space and returns durations, frame counts and a rotation derived from
 * the probe and the export stats.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function2;

/**
 * The normalizing converter the program installs at start: it runs the source through the
 * transformer the export drives (ExportBuilder/ExportRunner) into the target as one 30 fps
 * H.264/AAC MP4 clip, reports progress while it waits, and returns what the run produced.
 */
public final class EditingCopyExport implements EditingCopyConverter {
    public final Context context;

    public EditingCopyExport(Context context) {
        this.context = context;
    }

    @Override
    public SourceNormalizationProof convert(File source, File target, SourceResourcePolicy limits, DeadlineCall deadline,
            Function2 progress) {
        SourceShareInfo info = MediaProbe.probe(source, deadline);
        // Input frames come from the installed inspector, counted on the source file.
        int inputFrames = ((AssetHandle) InspectorHolder.inspector.invoke(source)).frameCount;
        long audioUs = info.audioDurationUs == null ? 0L : info.audioDurationUs;
        // The copy covers the longer of the two tracks.
        long totalUs = Math.max(info.durationUs, audioUs);
        ClipSpec spec = new ClipSpec();
        spec.item = MediaItem.fromUri(Uri.fromFile(source));
        spec.durationUs = totalUs;
        spec.frameRate = 30;
        spec.mode = ActivityResultContract.CLIP_MODE;
        // A sequence with an extra track type is used only when the probe found an audio MIME
        // type.
        SequenceBuilder sequence = new SequenceBuilder(info.audioMime != null ? TrackTypeSet.of(2, 1) : new SingleTrackType(2));
        sequence.items.add(new EditedClip(spec));
        EditComposition composition = new EditCompositionBuilder(new ClipSequence(sequence), new ClipSequence[0]).build();
        ExportBuilder builder = new ExportBuilder(context);
        builder.looper = Looper.getMainLooper();
        // The listener set is rebuilt on the main looper, keeping the listeners already
        // registered, so the callbacks below run on that thread.
        builder.listenerSet = new ListenerSet(builder.listenerSet.listeners, builder.looper, builder.looper.getThread(),
                Clock.DEFAULT, null, true);
        builder.videoMimeType = "video/avc";
        builder.audioMimeType = "audio/mp4a-latm";
        AtomicReference outcome = new AtomicReference();
        CountDownLatch done = new CountDownLatch(1);
        builder.listenerSet.add(new ExportListener() {
            @Override
            public void onExportCompleted(EditComposition composition, TransformStats result) {
                outcome.set(result);
                done.countDown();
            }

            @Override
            public void onExportFailed(EditComposition composition, TransformStats result, ExportException failure) {
                outcome.set(failure);
                done.countDown();
            }
        });
        ExportRunner runner = builder.build();
        Handler main = new Handler(builder.looper);
        // The runner is driven on its listeners' looper; this worker waits and reports progress.
        main.post(() -> runner.start(composition, target.getAbsolutePath()));
        ProgressHolder percent = new ProgressHolder(0, 0);
        try {
            while (!done.await(100L, TimeUnit.MILLISECONDS)) {
                if (runner.getProgress(percent) == ExportRunner.PROGRESS_STATE_AVAILABLE) {
                    // The percentage is scaled to microseconds: totalUs 10,000,000 at 40 percent
                    // reports 4,000,000.
                    progress.invoke(totalUs * percent.value / 100, totalUs);
                }
                deadline.invoke();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The interrupt flag is restored and the export is cancelled on its own looper before
            // the failure surfaces as cancelled.
            main.post(runner::cancel);
            throw new AssetException("cancelled", "Editing copy conversion interrupted", false);
        } catch (Exception e) {
            // A passed deadline or a cancelled operation (unchecked or not) stops the run.
            main.post(runner::cancel);
            throw e;
        }
        // A failed export leaves an ExportException in outcome, so it fails this check too.
        if (!(outcome.get() instanceof TransformStats)) {
            throw new AssetException("decode_failed", "Editing copy conversion failed", false);
        }
        // The copy and its source must fit the working budget together.
        limits.checkSpace(target.length(), source.length(), target.getUsableSpace());
        // The proof is derived from here. For example, 90 output frames give 90 × 1,000,000 / 30 =
        // 3,000,000 µs, and against 75 input frames that is 15 duplicated and 0 dropped. A
        // rotation of −90 normalizes to 270, and 450 to 90.
        int outputFrames = ((TransformStats) outcome.get()).videoFrameCount;
        progress.invoke(totalUs, totalUs);
        // Output frames are picked at 30 fps from the source frames: a source with fewer frames
        // repeats some, one with more leaves some out.
        return new SourceNormalizationProof(info.durationUs, audioUs, outputFrames * 1000000L / 30L, inputFrames, outputFrames,
                Math.max(0, outputFrames - inputFrames), Math.max(0, inputFrames - outputFrames), audioUs > 0L,
                ((info.rotation % 360) + 360) % 360);
    }
}
