/*
 * Wraps one stage of source work as a Function2 that a pipeline calls with a Registration and a
 * Function1 sink. A stage either hands a follow-up task to the sink and returns Unit, or reports
 * asset_content_mismatch and returns null. Mode 0 forwards to confirmDraft. Mode 1 runs a
 * DocumentCopyAction and stores the validated display name. Mode 2 encodes a JPEG cover. Mode 3
 * resolves an edit session and a copy session. Any other mode validates the edit source and, for
 * non-local records, copies it into a reserved temp file. The I/O modes build one DeadlineCall
 * from System.nanoTime and ioTimeoutMs and pass it through every cache lookup and copy.
 */
package unnamed;

import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument task whose behaviour is chosen by mode. The meaning of the five slots depends on
 * that mode. For modes 1 and up, p1 is the Registration and p2 receives the follow-up task.
 */
public final class SourceWorkStep implements Function2 {
    /**
     * Chooses the branch in invoke. The constructors do not check it, so every value outside 0 to
     * 3 runs the default branch.
     */
    public final int mode;
    /**
     * Each case casts these slots at its top, so a slot holding the wrong type for its mode fails
     * with ClassCastException when invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    // Extracts a JPEG cover frame from a video source
    public SourceWorkStep(SourceHostController controller, String sourceId, String tempId,
                         ResultCallback callback, String uploadTaskId) {
        // Always mode 2. The cover branch then reads third as the content hash that the record's
        // fingerprint must still match.
        this.mode = 2;
        this.first = controller;
        this.second = sourceId;
        this.third = tempId;
        this.fourth = callback;
        this.fifth = uploadTaskId;
    }

    // Resolves the edit and copy files of a share record
    public SourceWorkStep(SourceHostController controller, ShareRecord shareRecord,
                         Serializable coverData, String taskId, ResultCallback callback, int mode) {
        // Note the crossed order: callback is stored in fourth and taskId in fifth.
        this.mode = mode;
        // Used for mode 3, where third must be a String copy id, and for the default branch, where
        // third must be an ObjectRef holder. In both, fifth serves as the payload.
        this.first = controller;
        this.second = shareRecord;
        this.third = coverData;
        this.fifth = taskId;
        this.fourth = callback;
    }

    /**
     * Parameters arrive as first, second, fourth, third, fifth, matching the slots they fill.
     */
    public SourceWorkStep(Object first, Object second, Object fourth, Object third, Object fifth, int mode) {
        // Only this constructor can build mode 0 or 1 steps, because the typed constructors put a
        // String or ShareRecord into second, where those modes expect a PositionListener or
        // DocumentOptions.
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        try {
            switch (this.mode) {
                case 0: {
                    PreviewSession previewSession = (PreviewSession) this.first;
                    PositionListener positionListener = (PositionListener) this.second;
                    ResultCallback callback = (ResultCallback) this.fourth;
                    DraftRecord draftRecord = (DraftRecord) this.third;
                    PlaybackClock playbackClock = (PlaybackClock) this.fifth;
                    ((Long) p1).getClass();
                    ((Map) p2).getClass();
                    // The Long and Map arguments are cast and null-checked but never used.
                    // confirmDraft works only from the slots, and the step returns Unit unless it
                    // throws.
                    previewSession.confirmDraft(positionListener, callback, draftRecord, playbackClock);
                    return Unit.INSTANCE;
                }
                case 1: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    DocumentOptions copyOptions = (DocumentOptions) this.second;
                    String tempId = (String) this.fourth;
                    Uri documentUri = (Uri) this.third;
                    Intent shareIntent = (Intent) this.fifth;
                    Registration registration = (Registration) p1;
                    Function1 pipeline = (Function1) p2;
                    // A null registration or sink throws NullPointerException here, before any
                    // lease lookup or I/O.
                    registration.getClass();
                    pipeline.getClass();
                    // The lease is looked up by the options' sourceId, and its file name keys the
                    // edit-cache verification below.
                    ShareRecord source = sourceHostController.leaseTable.getLease(copyOptions.sourceId);
                    long timeoutMs = sourceHostController.timeoutConfig.ioTimeoutMs;
                    // One deadline, measured from this nanoTime, covers both cache lookups and the
                    // copy, so they share a single ioTimeoutMs budget.
                    DeferredTask onTimeout = new DeferredTask(sourceHostController, registration, tempId, copyOptions,
                            source, 3);
                    long nanoTime = System.nanoTime();
                    // onTimeout captures the registration, tempId, options and leased record, and
                    // the deadline holds it with the start instant and budget.
                    DeadlineCall deadline = new DeadlineCall(onTimeout, nanoTime, timeoutMs);
                    // The result is a pair: key is the verified session record and value is its
                    // file. Both feed the copy-cache lookup.
                    KeyValue resolution = sourceHostController.editCache().verifyRecord(source.getFileName(), deadline);
                    ShareRecord session = (ShareRecord) resolution.key;
                    File existingFile = (File) resolution.value;
                    // Looked up by copyId. The returned pair gives the copy session (key) and a
                    // File that is later handed to the copy action.
                    KeyValue copyResolution = sourceHostController.copyCache().obtain(copyOptions.copyId, session,
                            existingFile, deadline);
                    SourceShareCandidate copySession = (SourceShareCandidate) copyResolution.key;
                    File copyFile = (File) copyResolution.value;
                    // Derived from the copy session and compared with the binding stored for
                    // tempId. The copy action also receives it.
                    DocumentShareBinding handoff = SourceHostController.toVerifiedHandoff(copySession);

                    AssetRegistry documentHost = sourceHostController.documentHost;
                    DocumentShareBinding existingHandoff;
                    // The copy runs only if the verified handoff still equals the binding recorded
                    // for tempId. Otherwise a mismatch is reported and null is returned, with no
                    // follow-up task.
                    synchronized (documentHost) {
                        // Read while holding the documentHost monitor, the same lock taken again
                        // later for markUsed and saving.
                        existingHandoff = documentHost.requireEntry(tempId).binding;
                    }
                    Unit unit;
                    if (handoff.equals(existingHandoff)) {
                        PublicWebMediaController publicWebMediaController = sourceHostController.sessionRegistry;
                        shareIntent.getClass();
                        // The share intent's flags go to the copy action together with the
                        // document Uri, copy file and handoff.
                        int flags = shareIntent.getFlags();
                        long ioTimeoutMs = sourceHostController.timeoutConfig.ioTimeoutMs;
                        publicWebMediaController.getClass();
                        copyFile.getClass();
                        // runExclusive is keyed by tempId and gets the timeout and deadline. Its
                        // result, cast to String, becomes the display name checked below.
                        String response = (String) publicWebMediaController.runExclusive(tempId, ioTimeoutMs, deadline,
                                new DocumentCopyAction(publicWebMediaController, documentUri, flags, copyFile, handoff));
                        // The deadline is checked again once the copy call has returned.
                        deadline.invoke();

                        // This is the same documentHost as before. The monitor was released after
                        // the comparison, so the entry is required again under the lock.
                        AssetRegistry alignedClock = sourceHostController.documentHost;
                        SourceDocumentShareSaved saved;
                        synchronized (alignedClock) {
                            // A null response throws NullPointerException here, before tempId is
                            // marked used.
                            response.getClass();
                            // tempId is marked used before the checks below, so it stays marked
                            // even when they throw.
                            alignedClock.markUsed(tempId);
                            DocumentEntry binding = alignedClock.requireEntry(tempId);
                            String uri = binding.mediaUri;
                            // An entry without a mediaUri is rejected as invalid_state, and
                            // markUsed has already run at that point.
                            if (uri == null) {
                                throw new CopyException("invalid_state", "No document selected", null, false,
                                        null, false, 252);
                            }
                            // Empty names and names longer than 256 chars fail the same way as bad
                            // characters. For example "a/b", or a name with a tab, is rejected.
                            if (response.length() != 0 && response.length() <= 256) {
                                boolean valid = true;

                                // Display names must not contain control characters or path separators
                                for (int i = 0; i < response.length(); i++) {
                                    char ch = response.charAt(i);
                                    // ch < ' ' rejects code points 0 to 31, while DEL and
                                    // non-ASCII characters pass. For example, "report.pdf" passes
                                    // and "a\\b" fails.
                                    if (ch < ' ' || ch == '/' || ch == '\\') {
                                        valid = false;
                                        break;
                                    }
                                }
                                if (valid) {
                                    // The saved record joins tempId, the entry's handle and
                                    // binding, the uri and the validated name.
                                    saved = new SourceDocumentShareSaved(tempId, binding.handle,
                                            binding.binding, uri, response);
                                    // The saved document is attached while the lock is held. The
                                    // follow-up task is queued only after the lock is released.
                                    binding.saved = saved;
                                } else {
                                    throw new CopyException("source_document_unavailable", "Document display name unavailable", "document_verify", true, tempId, false, 224);
                                }
                            } else {
                                throw new CopyException("source_document_unavailable", "Document display name unavailable", "document_verify", true, tempId, false, 224);
                            }
                        }

                        // The follow-up gets the same saved instance that was attached to the
                        // entry, so both see identical data.
                        pipeline.invoke(new SourceChannelTask(sourceHostController, tempId, saved, 13));
                        unit = Unit.INSTANCE;
                    } else {
                        // On this path the copy never runs and tempId is not marked used.
                        Diagnostics.report(0, "asset_content_mismatch", "Document candidate changed");
                        unit = null;
                    }
                    return unit;
                }
                case 2: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    String sourceId = (String) this.second;
                    String tempId = (String) this.third;
                    ResultCallback callback = (ResultCallback) this.fourth;
                    String uploadTaskId = (String) this.fifth;
                    Registration registration = (Registration) p1;
                    Function1 pipeline = (Function1) p2;
                    registration.getClass();
                    // As in mode 1, a null registration or sink fails before any cache access.
                    pipeline.getClass();
                    // Registration is checked here and again after extraction, because decoding
                    // can take a long time.
                    sourceHostController.ensureOperationOpen(registration);
                    // The record is found by sourceId alone. The hash check below catches an id
                    // that now maps to different content.
                    ShareRecord record = sourceHostController.editCache().findRecord(sourceId);
                    // The record's content hash must still equal tempId, otherwise no cover is
                    // produced.
                    if (!record.fingerprint().hash.equals(tempId)) {
                        Diagnostics.report(0, "asset_content_mismatch", "Source identity changed");
                        return null;
                    }
                    // This path is compared with a fresh resolveFile result once decoding has
                    // finished.
                    File file = sourceHostController.editCache().resolveFile(record);
                    // The modification time is captured so a change during decoding can be
                    // detected afterwards.
                    long lastModified = file.lastModified();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Bitmap bitmap = null;
                    Bitmap scaled = null;
                    Map cover;
                    try {
                        // If setDataSource throws, the finally block still releases the retriever,
                        // and bitmap is still null, so nothing is recycled.
                        retriever.setDataSource(file.getAbsolutePath());
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        Long durationMs;
                        if (duration != null) {
                            // toLongOrNull turns a non-numeric duration into null, which leaves
                            // timeUs at 0.
                            durationMs = kotlin.text.StringsKt.toLongOrNull(duration);
                        } else {
                            durationMs = null;
                        }
                        // Frame from the middle of the video, at most one second in
                        long timeUs = 0L;
                        // durationMs * 500 gives half the duration in microseconds. 1200 ms gives
                        // 600000 µs, while 5000 ms is capped at 1000000 µs. With an unknown or
                        // zero duration the frame is taken at 0.
                        if (durationMs != null && durationMs > 0L) {
                            timeUs = Math.min(1000000L, durationMs * 500L);
                        }
                        // On API 27 and later the frame comes from RetrieverCompat.getScaledFrame.
                        // In both cases the result is fitted to 256x256 below.
                        if (Build.VERSION.SDK_INT >= 27) {
                            bitmap = RetrieverCompat.getScaledFrame(retriever, timeUs);
                        } else {
                            // OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not
                            // sit exactly at timeUs.
                            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        }
                        if (bitmap == null) {
                            throw new AssetException("thumbnail_unavailable", "No decodable source frame", false);
                        }
                        // fitWithin gets the decoded size and a 256x256 bound and returns the
                        // target width and height used for the scaled bitmap and the cover map.
                        FittedSize size = SizeMath.fitWithin(bitmap.getWidth(), bitmap.getHeight(), 256, 256);
                        int height = size.height;
                        int width = size.width;
                        // If fitting into 256x256 leaves the size unchanged, the decoded bitmap is
                        // reused, so scaled and bitmap can be the same object.
                        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
                            scaled = bitmap;
                        } else {
                            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                        // The JPEG is built fully in memory, and its byte array becomes the
                        // cover's bytes entry.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] bytes;
                        try {
                            scaled.getClass();
                            // Encoded at JPEG quality 80. A false return from compress counts as a
                            // failure.
                            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                                throw new AssetException("thumbnail_unavailable", "JPEG encoding failed", false);
                            }
                            bytes = stream.toByteArray();
                        } catch (Throwable e) {
                            // Closes the stream while keeping the original exception, then
                            // rethrows it. On success the stream is closed after the bytes are
                            // taken.
                            MediaExportSupport.closeFinally(stream, e);
                            throw e;
                        }
                        stream.close();
                        // width and height here are the fitted size, not the size of the decoded
                        // frame.
                        cover = MapBuilder.mapOf(new KeyValue("mimeType", "image/jpeg"), new KeyValue("bytes", bytes),
                                new KeyValue("width", Integer.valueOf(width)),
                                new KeyValue("height", Integer.valueOf(height)));
                    } finally {
                        try {
                            // scaled is recycled only when it is a distinct bitmap, so one bitmap
                            // is never recycled twice.
                            if (scaled != bitmap && scaled != null) {
                                scaled.recycle();
                            }
                            // bitmap is still null only when the data source or frame retrieval
                            // failed or returned nothing, and then there is nothing to recycle.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } finally {
                            // The retriever is released even if recycling throws.
                            retriever.release();
                        }
                    }
                    sourceHostController.ensureOperationOpen(registration);
                    // The cover is delivered only if the record still resolves to the same file
                    // with the same modification time.
                    if (sourceHostController.editCache().resolveFile(record).equals(file)
                            && file.lastModified() == lastModified) {
                        // The follow-up gets the controller, callback, encoded cover, upload task
                        // id, source id and hash.
                        pipeline.invoke(new BackgroundTask(sourceHostController, callback, cover, uploadTaskId,
                                sourceId, tempId));
                        return Unit.INSTANCE;
                    }
                    // The encoded cover is dropped, and no follow-up task is queued.
                    Diagnostics.report(0, "asset_content_mismatch", "Source changed during cover extraction");
                    return null;
                }
                case 3: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    ShareRecord shareSession = (ShareRecord) this.second;
                    String copyId = (String) this.third;
                    String payload = (String) this.fifth;
                    ResultCallback callback = (ResultCallback) this.fourth;
                    Registration registration = (Registration) p1;
                    Function1 pipeline = (Function1) p2;
                    registration.getClass();
                    // Null registration or sink is rejected before the deadline is built.
                    pipeline.getClass();
                    long ioTimeout = sourceHostController.timeoutConfig.ioTimeoutMs;
                    // DispatchAction mode 3 serves as this branch's timeout action and captures
                    // only the controller and registration.
                    DispatchAction onTimeout = new DispatchAction(sourceHostController, registration, 3);
                    long nanoTime = System.nanoTime();
                    // The deadline bounds both cache lookups. The resolved copy session is handed
                    // on to the follow-up task.
                    DeadlineCall deadline = new DeadlineCall(onTimeout, nanoTime, ioTimeout);
                    // Unlike mode 1 there is no lease lookup: the file name comes directly from
                    // the stored ShareRecord.
                    KeyValue resolution = sourceHostController.editCache().verifyRecord(shareSession.getFileName(), deadline);
                    ShareRecord session = (ShareRecord) resolution.key;
                    File existingFile = (File) resolution.value;
                    // Only the copy session is kept, and the File in the pair's value is ignored.
                    SourceShareCandidate copySession = (SourceShareCandidate) sourceHostController.copyCache()
                            .obtain(copyId, session, existingFile, deadline).key;
                    // DeferredTask mode 8 receives the verified session, not the stored one, along
                    // with the payload, callback and copy session.
                    pipeline.invoke(new DeferredTask(sourceHostController, payload, session, callback, copySession, 8));
                    return Unit.INSTANCE;
                }
                // Every mode outside 0 to 3 lands here, negative values included.
                default: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    ShareRecord shareSession = (ShareRecord) this.second;
                    // This holder and the sink are the branch's only outputs. The holder is
                    // written with the temp file on the copy path and left untouched on the local
                    // path.
                    ObjectRef tempFileHolder = (ObjectRef) this.third;
                    String payload = (String) this.fifth;
                    ResultCallback callback = (ResultCallback) this.fourth;
                    Registration registration = (Registration) p1;
                    Function1 pipeline = (Function1) p2;
                    registration.getClass();
                    pipeline.getClass();
                    SourceResourcePolicy resourcePolicy = sourceHostController.timeoutConfig;
                    Context context = sourceHostController.activity;
                    long ioTimeout = resourcePolicy.ioTimeoutMs;
                    // DispatchAction mode 2 serves as this branch's timeout action.
                    DispatchAction onTimeout = new DispatchAction(sourceHostController, registration, 2);
                    long nanoTime = System.nanoTime();
                    DeadlineCall deadline = new DeadlineCall(onTimeout, nanoTime, ioTimeout);
                    KeyValue resolution = sourceHostController.editCache().verifyRecord(shareSession.getFileName(), deadline);
                    ShareRecord session = (ShareRecord) resolution.key;
                    File sourceFile = (File) resolution.value;
                    // The same validator is applied to the source now and to the copy later, and
                    // each call yields its own AssetHandle.
                    FileValidator validator = FileValidator.DEFAULT;
                    // The source is validated before any copy. The deadline is checked before the
                    // result is acted on.
                    AssetHandle sourceCheck = (AssetHandle) validator.invoke(sourceFile);
                    deadline.invoke();
                    sourceCheck.ensureValid();
                    // Local records are passed on without copying. All others get a private copy.
                    if (!(session instanceof SourceRecord)) {
                        // Free space in the app files directory is checked before the temp file is
                        // created.
                        sourceHostController.timeoutConfig.checkSpace(session.fingerprint().size, 17188L,
                                context.getFilesDir().getUsableSpace());
                        // reserveIncoming returns a holder whose file field is the copy target.
                        Clock tempFile = sourceHostController.normalizedEditStore().reserveIncoming();
                        File copyFile = tempFile.file;
                        // The holder references the temp file before any byte is written, so it
                        // stays reachable even when the copy throws.
                        tempFileHolder.value = tempFile;
                        // The streams are nested so that output closes before input. A failure
                        // closes the affected stream through closeFinally and rethrows.
                        FileInputStream input = new FileInputStream(sourceFile);
                        try {
                            FileOutputStream output = new FileOutputStream(copyFile);
                            try {
                                SourceResourcePolicy copyPolicy = sourceHostController.timeoutConfig;
                                File filesDir = context.getFilesDir();
                                filesDir.getClass();
                                // Besides both streams, the copy gets the policy, the same 17188
                                // constant, the files directory and the shared deadline.
                                MediaExportSupport.copyWithSpaceCheck(input, output, copyPolicy, 17188L, filesDir, deadline);
                                // sync forces the copied bytes to storage before the fingerprint
                                // is read back.
                                output.getFD().sync();
                            } catch (Throwable e) {
                                MediaExportSupport.closeFinally(output, e);
                                throw e;
                            }
                            output.close();
                        } catch (Throwable e) {
                            MediaExportSupport.closeFinally(input, e);
                            throw e;
                        }
                        input.close();
                        // The copy must fingerprint-match the session. On a mismatch, null is
                        // returned and the temp file stays in the holder.
                        if (MediaExportSupport.readDecodedFile(copyFile, deadline).equals(session.fingerprint())) {
                            // The return value of resolveFile is not used. The call still runs,
                            // and anything it throws leaves invoke.
                            sourceHostController.editCache().resolveFile(session);
                            // The source check is asserted again, then the copy is validated
                            // separately under the same deadline.
                            sourceCheck.ensureValid();
                            AssetHandle copyCheck = (AssetHandle) validator.invoke(copyFile);
                            deadline.invoke();
                            copyCheck.ensureValid();
                            // BackgroundTask mode 11 gets the payload, the session, the copy's
                            // AssetHandle, the temp-file holder and the callback.
                            pipeline.invoke(new BackgroundTask(sourceHostController, payload, session, copyCheck,
                                    tempFile, callback, 11));
                            return Unit.INSTANCE;
                        }
                        // The temp file is not deleted on this path.
                        Diagnostics.report(0, "asset_content_mismatch", "Edit copy differs from original");
                        return null;
                    }
                    // On the local SourceRecord path, DeferredTask mode 7 gets the source's own
                    // AssetHandle and no copy is made.
                    pipeline.invoke(new DeferredTask(sourceHostController, payload, session, sourceCheck, callback, 7));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, checked ones included, leaves invoke unchanged. The throw keyword
            // here only satisfies flow analysis.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure turns this cast into a no-op, so any Throwable passes through even though T is
        // inferred as unchecked.
        throw (T) thrown;
    }
}
