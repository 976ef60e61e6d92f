/*
 * Turns a source file into a published share candidate, and later hands back a verified
 * preparation. start checks cancellation and probes the file. It then either records a compatible
 * original directly, or converts the file on the main looper while this worker polls a latch. In
 * both paths the result is reserved and then published through the shared media cache; storage and
 * reader are the same cache instance. Conversion failures and cancellation clean up the candidate
 * before the error leaves.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The share-preparation store of the source host: prepared (shareable) copies of sources live in
 * the shared media cache, and a preparation is only handed out again after it is verified
 * against the source it was made from, within the IO timeout.
 */
public final class AssetLoader {
    public final Context context;
    public final SharedMediaCache storage;
    public final SharedMediaCache reader;
    public final SourceResourcePolicy resourcePolicy;

    public AssetLoader(Activity activity, SharedMediaCache cache, SourceResourcePolicy resourcePolicy) {
        this.context = activity.getApplicationContext();
        this.storage = cache;
        this.reader = cache;
        this.resourcePolicy = resourcePolicy;
    }

    /**
     * Prepares a source for sharing and stores the result as a sharing candidate. An original
     * that is already share-compatible is recorded as it is (not converted); any other is
     * converted to H.264 / AAC-LC MP4 into the candidate's pending file, audio being copied when
     * it is already AAC-LC or absent. The check runs while the conversion is awaited, so a
     * cancelled operation or passed deadline stops waiting.
     */
    public final SourceShareCandidate start(ShareRecord record, File sourceFile, DeadlineCall deadline, Function0 check,
            Function1 progress) {
        check.invoke();
        SourceShareInfo info = MediaProbe.probe(sourceFile, deadline);
        String id = "share-" + UUID.randomUUID();
        if (ShareCompatibility.evaluate(info).compatible) {
            // No pending file here: the record's own source is reserved as the content, and
            // progress jumps straight to complete.
            AssetRequest prepared = reserve(id, record, null, record.getSource(), deadline);
            progress.invoke(1.0d);
            return storage.publish(prepared, deadline);
        }
        File pending = storage.fileFor(id, "pending");
        // copyAudio is true when there is no audio track, or when the track is AAC with an LC or
        // unknown object type; any other audio gives false.
        boolean copyAudio = info.audioMime == null || ("audio/mp4a-latm".equals(info.audioMime)
                && (info.aacObjectType == null || info.aacObjectType == ShareCompatibility.AAC_LC));
        SharePlan plan = new SharePlan(false, false, copyAudio);
        ObjectRef exporter = new ObjectRef(0);
        AtomicReference failure = new AtomicReference();
        CountDownLatch done = new CountDownLatch(1);
        // The exporter runs on the main looper; this worker waits for its completion.
        new Handler(Looper.getMainLooper()).post(new TranscodeTask(deadline, exporter, this, sourceFile, plan, pending,
                failure, done));
        try {
            // Polls every 200 ms instead of waiting once, so check runs during the conversion. An
            // exception from check leaves through the RuntimeException branch below, which cleans
            // up the candidate.
            while (!done.await(200L, TimeUnit.MILLISECONDS)) {
                check.invoke();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, before reporting cancellation.
            Thread.currentThread().interrupt();
            storage.cleanCandidate(id);
            throw new AssetException("cancelled", "Sharing preparation interrupted", false);
        } catch (RuntimeException e) {
            storage.cleanCandidate(id);
            throw e;
        }
        Object error = failure.get();
        if (error != null) {
            storage.cleanCandidate(id);
            // Coded failures from the task keep their code; any other throwable becomes a
            // retryable share_preparation_failed carrying its message.
            if (error instanceof AssetException) {
                throw (AssetException) error;
            }
            throw new AssetException("share_preparation_failed", String.valueOf(((Throwable) error).getMessage()), true);
        }
        progress.invoke(1.0d);
        // The finished pending file is read back as the candidate's content before reservation.
        Cache content = MediaExportSupport.readDecodedFile(pending, deadline);
        AssetRequest prepared = reserve(id, record, pending, content, deadline);
        return storage.publish(prepared, deadline);
    }

    /** Reserves the candidate in storage; a failed file operation is an io_error. */
    private AssetRequest reserve(String id, ShareRecord record, File pending, Cache content, DeadlineCall deadline) {
        try {
            return storage.reserve(id, record, pending, content, deadline);
        } catch (android.system.ErrnoException | java.io.IOException e) {
            throw new AssetException("io_error", "Cannot reserve the share preparation", false);
        }
    }

    /**
     * The verified media file with its stored preparation (second, as resolvePreparation reads it);
     * it must have been prepared from this lease's source and still hold the bytes it was prepared with.
     */
    public final KeyValue verifyPreparation(String preparationId, ShareRecord lease, File sourceFile,
            AssetTask checkCancelled) {
        // Each verification gets a fresh deadline that starts now and lasts the policy's IO
        // timeout.
        DeadlineCall deadline = new DeadlineCall(checkCancelled, System.nanoTime(), resourcePolicy.ioTimeoutMs);
        KeyValue verified = storage.obtain(preparationId, lease, sourceFile, deadline);
        // obtain returns the pair in the opposite order, so it is swapped here.
        return new KeyValue(verified.second, verified.first);
    }
}
