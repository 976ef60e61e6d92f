/*
 * Runs on a worker as a Function1 of the operation's Registration and returns its outcome by
 * launching a main-thread task. The steps run in a fixed order: space check, reservation, copy
 * with sync, size and digest check, media probe, record creation. Checkpoint runs between them.
 * createdPending is the state shared with the rollback and the commit task, and it is set as soon
 * as the reservation exists. The success and failure paths both launch with the same onClosed
 * task.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Imports one V1 source off the main thread: reserves a pending copy in the source store, copies
 * the stream into it (within the storage policy), checks the expected size and SHA-256, probes
 * the media and stages its record. The commit then runs on the main thread (BackgroundTask kind
 * 8); any failure discards the pending copy, releases the download and fails the operation.
 */
public final class CopyTask implements Function1 {
    public final SourceHostController host;
    public final ObjectRef createdPending;
    /**
     * Opened only after the reservation exists, and closed here on every path.
     */
    public final Function0 source;
    /**
     * May be null, which Checkpoint allows.
     */
    public final CancelToken request;
    /**
     * When null, both the size-based space check and the byte-count comparison are skipped.
     */
    public final Long expectedSize;
    public final String expectedSha256;
    public final String origin;
    public final String displayName;
    public final String originalPageUrl;
    public final String operationId;
    public final ResultCallback callback;

    public CopyTask(SourceHostController host, ObjectRef createdPending, Function0 source, CancelToken request,
            Long expectedSize, String expectedSha256, String origin, String displayName, String originalPageUrl,
            String operationId, ResultCallback callback) {
        this.host = host;
        this.createdPending = createdPending;
        this.source = source;
        this.request = request;
        this.expectedSize = expectedSize;
        this.expectedSha256 = expectedSha256;
        this.origin = origin;
        this.displayName = displayName;
        this.originalPageUrl = originalPageUrl;
        this.operationId = operationId;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o) {
        final Registration registration = (Registration) o;
        SourceHostController host = this.host;
        SourceResourcePolicy policy = host.timeoutConfig;
        // Given as the second argument to both launches.
        DeferredTask onClosed = new DeferredTask(createdPending, host, request, operationId, callback, 1);
        try {
            // Host, registration and a cancelled download all stop the copy between steps.
            Function0 checkpoint = new Checkpoint(host, registration, request);
            // The first checkpoint runs before any disk check or reservation.
            checkpoint.invoke();
            File filesDir = host.activity.getFilesDir();
            // 17,188 bytes are kept for the record and its markers, as for V2 receives.
            long storageReserve = 17188L;
            // With a known size, the up-front check covers the whole copy. Without one, only the
            // reserve is checked here, and the running copy is left to copyWithSpaceCheck.
            if (expectedSize != null) {
                policy.checkCopySpace(expectedSize, storageReserve, filesDir.getUsableSpace());
            } else {
                policy.checkSpace(0L, storageReserve, filesDir.getUsableSpace());
            }
            SourceStore store = host.sourceCache();
            PendingSource reservation = store.reservePending();
            // Stored before any bytes are written, so the rollback finds the reservation.
            createdPending.value = reservation;
            InputStream input = (InputStream) source.invoke();
            try {
                FileOutputStream output = new FileOutputStream(reservation.copyFile);
                try {
                    MediaExportSupport.copyWithSpaceCheck(input, output, policy, storageReserve, filesDir, checkpoint);
                    // The output is synced before closing, so the bytes are on disk before they
                    // are hashed and recorded.
                    output.getFD().sync();
                } catch (Throwable cause) {
                    MediaExportSupport.closeFinally(output, cause);
                    throw cause;
                }
                output.close();
            } catch (Throwable cause) {
                MediaExportSupport.closeFinally(input, cause);
                throw cause;
            }
            // On success the input is closed with no pending cause.
            MediaExportSupport.closeFinally(input, null);
            checkpoint.invoke();
            Cache content = MediaExportSupport.readDecodedFile(reservation.copyFile, checkpoint);
            // Either expectation may be null and is then skipped; for example, expectedSize 1000
            // against 999 copied bytes throws.
            if ((expectedSize != null && content.byteCount != expectedSize)
                    || (expectedSha256 != null && !content.sha256.equals(expectedSha256))) {
                throw new AssetException("asset_content_mismatch", "Source byte count or SHA256 differs from expected",
                        false);
            }
            SourceMetadataV2 probed = SourceProber.probe(reservation.copyFile, policy, checkpoint).info;
            // All five fields must be present; a probe missing any of them fails as decode_failed.
            if (probed.durationUs == null || probed.displayWidth == null || probed.displayHeight == null
                    || probed.rotationDegrees == null || probed.hasAudio == null) {
                throw new AssetException("decode_failed", "Source video metadata unavailable", false);
            }
            SourceInfo info = new SourceInfo(probed.durationUs, probed.displayWidth, probed.displayHeight,
                    probed.rotationDegrees, probed.hasAudio);
            checkpoint.invoke();
            PreparedFile prepared = store.createRecord(reservation, content, info, origin, displayName,
                    originalPageUrl);
            // createdPending stays set, so the commit task can still reach the reservation.
            registration.launch(new BackgroundTask(host, request, operationId, callback, prepared, createdPending, 8),
                    onClosed);
        } catch (Throwable failure) {
            // The pending copy is discarded and the download released before the failure is
            // reported on the main thread.
            Exception error = failure instanceof Exception ? (Exception) failure
                    : new AssetException("io_error", String.valueOf(failure.getMessage()), false);
            // A non-Exception failure is wrapped as io_error with its message, which reads "null"
            // when absent. The rollback runs on this thread before the launch; createdPending is
            // still unset if the failure came before the reservation.
            SourceHostController.rollbackSource(createdPending, host, request);
            // DeferredTask kind 2 carries the error to the main thread, where the operation is
            // failed.
            registration.launch(new DeferredTask(error, host, createdPending, operationId, callback, 2), onClosed);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Throws once the host or registration closed, or the staged download was cancelled. */
    public static final class Checkpoint implements Function0 {
        public final SourceHostController host;
        public final Registration registration;
        public final CancelToken request;

        public Checkpoint(SourceHostController host, Registration registration, CancelToken request) {
            this.host = host;
            this.registration = registration;
            this.request = request;
        }

        @Override
        public Object invoke() {
            host.ensureOperationOpen(registration);
            // A null request means nothing was staged, so only the registration check applies.
            if (request != null) {
                host.channel.checkStagingState(request);
            }
            return kotlin.Unit.INSTANCE;
        }
    }
}
