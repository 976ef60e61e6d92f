/*
 * Sets up a media export from inputFile to outputFile and reports its outcome through the shared
 * errorRef and doneLatch. It runs preparer first, builds an encoder bound to the main looper with
 * fixed video/avc and audio/mp4a-latm output types, publishes the built exporter in outputHolder,
 * wraps the input file as a single edited clip and starts the export. A waiting thread is released
 * either by the ExportCompletionListener, which is handed the same latch and reference, or by the
 * catch block when setup throws.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class TranscodeTask implements Runnable {
    public final DeadlineCall preparer;
    /**
     * Receives the built ExportRunner, so code holding the same ObjectRef can reach the exporter
     * once run has built it.
     */
    public final ObjectRef outputHolder;
    public final AssetLoader contextHolder;
    public final File inputFile;
    /**
     * Only copyAudio is read from it here.
     */
    public final SharePlan settings;
    public final File outputFile;
    public final AtomicReference errorRef;
    public final CountDownLatch doneLatch;

    public TranscodeTask(DeadlineCall preparer, ObjectRef outputHolder, AssetLoader contextHolder, File inputFile, SharePlan settings, File outputFile, AtomicReference errorRef, CountDownLatch doneLatch) {
        this.preparer = preparer;
        this.outputHolder = outputHolder;
        this.contextHolder = contextHolder;
        this.inputFile = inputFile;
        this.settings = settings;
        this.outputFile = outputFile;
        this.errorRef = errorRef;
        this.doneLatch = doneLatch;
    }

    @Override
    public final void run() {
        DeadlineCall preparer = this.preparer;
        ObjectRef outputHolder = this.outputHolder;
        Context applicationContext = this.contextHolder.context;
        File inputFile = this.inputFile;
        boolean copyAudio = this.settings.copyAudio;
        File outputFile = this.outputFile;
        AtomicReference errorRef = this.errorRef;
        CountDownLatch doneLatch = this.doneLatch;
        try {
            // preparer runs before anything is built; if it throws, nothing is built and the
            // exception goes to errorRef.
            preparer.invoke();

            EncoderBuilder encoderBuilder = new EncoderBuilder(applicationContext);
            Looper mainLooper = Looper.getMainLooper();
            encoderBuilder.looper = mainLooper;
            ThreadChecker threadChecker = encoderBuilder.threadChecker;
            // The existing checker must have a clock or no reporter before it is replaced.
            MediaExportSupport.checkState(threadChecker.clock != null || threadChecker.reporter == null);
            CopyOnWriteArraySet listeners = threadChecker.listeners;
            Thread thread = mainLooper.getThread();
            boolean enabled = threadChecker.enabled;
            // Rebind the thread checker to the main looper
            encoderBuilder.threadChecker = new ThreadChecker(listeners, mainLooper, thread, threadChecker.clock, threadChecker.reporter, enabled);
            String normalize = MimeTypes.normalize("video/avc");
            // Each MIME type is normalized and checked to be of the expected kind before it is
            // stored.
            MediaExportSupport.checkArgumentFormatted(MimeTypes.isVideo(normalize), "Not a video MIME type: %s", normalize);
            encoderBuilder.videoMimeType = normalize;
            String normalize2 = MimeTypes.normalize("audio/mp4a-latm");
            MediaExportSupport.checkArgumentFormatted(MimeTypes.isAudio(normalize2), "Not an audio MIME type: %s", normalize2);
            encoderBuilder.audioMimeType = normalize2;
            EncoderSettings encoderSettings = new EncoderSettings(applicationContext);
            encoderSettings.allowFallback = false;
            // When audio is not copied, the bitrate IntPair(2, 256000) is set; allowFallback stays
            // false either way.
            if (!copyAudio) {
                encoderSettings.bitrate = new IntPair(2, 256000);
            }
            encoderBuilder.settings = new EncoderSettings(encoderSettings);
            ExportCompletionListener exportCompletionListener = new ExportCompletionListener(doneLatch, errorRef);
            encoderBuilder.threadChecker.addListener(exportCompletionListener);
            // The exporter is stored before the export starts, so outputHolder already holds it
            // while the export runs.
            outputHolder.value = encoderBuilder.build();

            MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(inputFile));
            ClipSpec builder = new ClipSpec();
            builder.item = mediaItem;
            // Uses the playlist duration converted to microseconds, or Long.MIN_VALUE + 1 when the
            // item has no playlist.
            builder.durationUs = mediaItem.playlist == null ? -9223372036854775807L :  AudioConstants.toMicros(mediaItem.playlist.durationUs);
            builder.frameRate = -2147483647;
            builder.effects = BuilderConfig.NONE;
            builder.mode = ActivityResultContract.CLIP_MODE;
            builder.options = ColorTransfer.DEFAULT;

            List emptyList = CollectionsKt.emptyList();
            // With copyAudio off the clip gets one ItemFactory(0) effect; with it on, both lists
            // passed to BuilderConfig are empty.
            List effects = copyAudio ? emptyList : ListUtils.singletonList(new ItemFactory(0));
            builder.effects = new BuilderConfig(effects, emptyList);
            EditedClip positionInfo = new EditedClip(builder);
            ExportRunner exporter = (ExportRunner) outputHolder.value;
            String str = outputFile.getAbsolutePath();
            EmptySet emptySet = ExportRequest.EMPTY;
            ValueCell cell = new ValueCell(18);
            ((ListBuilder) cell.value).add(positionInfo);
            ExportRequest userRequest = new ExportRequest(cell);
            ExportRequest[] listArr = new ExportRequest[0];
            // run returns once export has been called; success is not signalled from this method.
            exporter.export(new RequestBuilder(userRequest, listArr).build(), str);
        } catch (Exception e) {
            // Only Exceptions are caught; the error is stored before the latch is released, so a
            // thread woken by the latch already sees it.
            errorRef.set(e);
            doneLatch.countDown();
        }
    }
}
