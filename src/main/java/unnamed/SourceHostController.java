package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SourceHostController {
    /**
     * Names of the receiver-validation methods. No name appears in both this set and
     * SOURCE_METHODS.
     */
    public static final Set INTERNAL_VALIDATION_METHODS = SetUtils.setOf(new String[]{"armSourceReceiverValidation",
            "statusSourceReceiverValidation", "dispatchSourceReceiverValidation", "finishSourceReceiverValidation",
            "cancelSourceReceiverValidation"});
    /**
     * Channel method names on the source surface. chooseSource compares call.method against
     * "chooseSourceVideoV2" from this set to pick the V2 stage and request flag.
     */
    public static final Set SOURCE_METHODS = SetUtils.setOf(new String[]{"archiveLibrarySource",
            "allocateSourceDownload", "allocateSourceDownloadV2", "chooseSourceVideoV2", "completeSourceDownloadV2", "listSourceRecordsV2",
            "restoreSourceV2", "chooseSourceVideo", "completeSourceDownload", "cancelSourceImport",
            "listSourceRecords", "restoreSource", "releaseSourceHandle", "openSourcePreview", "playSourcePreview",
            "pauseSourcePreview", "seekSourcePreview", "closeSourcePreview", "shareSourceVideo",
            "prepareSourceForEditing", "prepareNormalizedSourceForEditing", "normalizedSourceEditStatus",
            "readSourceThumbnail", "prepareSourceForSharing", "sourceSharePreparationStatus",
            "verifySourceSharePreparation", "createSourceShareDocument", "verifySourceShareDocument",
            "cancelSourceShareDocument"});
    /**
     * The one outstanding picker launch. It is a SourceRequest for video choice or a
     * DocumentOptions for a document save. chooseSource and startDocumentSave refuse to launch
     * while it is non-null. It is cleared when a launch throws, on cancellation, and in
     * failDocumentOperation when the operationId matches.
     */
    public MediaUtil pendingPicker;
    /**
     * The number of verification tasks handed to the dispatcher and not yet released.
     * enqueueVerification and runVerified admit a task only while this is below 4. releaseSlot
     * gives a slot back once per task, guarded by that task's Holder.
     */
    public int activeVerifications;
    /**
     * Bumped by previewSource so each preview request carries a rising generation number into its
     * PreviewTask.
     */
    public long previewCounter;
    /**
     * Set when the host shuts down. ensureOpen treats it the same as a destroyed or finishing
     * activity.
     */
    public volatile boolean closed;
    public ResultCallback pendingCallback;
    public final Activity activity;
    public final DownloadImportManager channel;
    public final PublicWebMediaController dispatcher;
    public final MultiFunction sourceStore;
    public final CleanupHook cleanupHook;
    public final PickerBusyCheck pickerBusyCheck;
    public final TargetResolver hostCallback;
    public final SampleReaderAdapter errorHandler;
    /**
     * This holder and the other SynchronizedLazy holders each wrap a SourceHostServiceFactory with
     * a different selector. The matching accessor methods near the end of the class cast the built
     * value, so each store is created on first use and not in the constructor.
     */
    public final SynchronizedLazy sourceCacheHolder;
    public final SynchronizedLazy documentCacheHolder;
    public final SynchronizedLazy editCacheHolder;
    /**
     * The only store besides the policy that is built eagerly, rooted at the activity's files
     * directory.
     */
    public final FileLockStore storageRoot;
    public final SourceResourcePolicy timeoutConfig;
    public final SynchronizedLazy normalizedEditHolder;
    /**
     * Gates initializeSource. Its starter is MultiFunction(4, this), and calls that arrive before
     * it is ready wait in its queue.
     */
    public final ReleaseLatch initQueue;
    /**
     * Maps the "source-handle-<UUID>" tokens minted by buildHandleResult to their ShareRecords.
     * Every handle-taking entry method resolves its record here with getLease.
     */
    public final SourceLeaseRegistry leaseTable;
    /**
     * Per-operationId ledger. begin returns a stored result when the id was already completed, and
     * the caller replays it. Otherwise begin returns null and the caller must end the entry with
     * fail or finish.
     */
    public final OperationLedger operationLedger;
    /**
     * Progress maps for normalizedEdit keyed by operationId (status, doneUs, totalUs).
     * normalizedEdit keeps it near 132 entries, and logEditCopyFailure flips entries to failed.
     */
    public final ConcurrentHashMap normalizedEditStatus;
    /**
     * Ledger for direct-target shares in shareSource. Each SourceEntry holds the payload, a result
     * or a failure, and the map is capped at 128 entries.
     */
    public final OperationLedger handoffLedger;
    public final SynchronizedLazy copyCacheHolder;
    public final SynchronizedLazy editingCopyHolder;
    /**
     * Status maps published by prepareShare ("preparing"). failSharePreparation overwrites them
     * with a "failed" entry that carries the error code.
     */
    public final ConcurrentHashMap operationResults;
    /**
     * Document-save entries keyed by operationId. startDocumentSave caps them at 128 entries and 4
     * unfinished saves. cancelDocumentSave and failDocumentOperation settle them under this
     * object's lock.
     */
    public final AssetRegistry documentHost;
    /**
     * Document IO sessions. cancelDocumentSave looks up running operations in its task map, and
     * verifyDocumentHandoff runs exclusive verification sessions through it.
     */
    public final PublicWebMediaController sessionRegistry;
    /**
     * Callbacks waiting for a document-save outcome, keyed by operationId. failDocumentOperation
     * removes the callback before answering, so each waiting callback is answered at most once
     * from there.
     */
    public final LinkedHashMap pendingReplies;
    /**
     * Maps a document picker's request code back to its operationId.
     */
    public final LinkedHashMap requestCodes;
    public final EditorHolder editCopyController;
    public final RequestCodeGenerator requestCodeGenerator;
    /**
     * Reserved download tokens keyed by operationId. They are put in before the work is submitted
     * so that the failure paths can remove them.
     */
    public final LinkedHashMap downloadRequests;

    /**
     * Stores the collaborators and creates the ledgers and tables. The stores behind the lazy
     * holders are not touched here; only the files directory, the lock store and the resource
     * policy are read eagerly.
     */
    public SourceHostController(Activity activity, DownloadImportManager channel, PublicWebMediaController dispatcher,
            MultiFunction sourceStore, CleanupHook cleanupHook, PickerBusyCheck pickerBusyCheck,
            TargetResolver hostCallback, SampleReaderAdapter errorHandler) {
        this.activity = activity;
        this.channel = channel;
        this.dispatcher = dispatcher;
        this.sourceStore = sourceStore;
        this.cleanupHook = cleanupHook;
        this.pickerBusyCheck = pickerBusyCheck;
        this.hostCallback = hostCallback;
        this.errorHandler = errorHandler;
        this.sourceCacheHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 1));
        this.documentCacheHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 2));
        this.editCacheHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 3));
        File filesDir = activity.getFilesDir();
        // requireNonNull throws right away if the activity reports no files directory, so no store
        // is built without a root.
        this.storageRoot = new FileLockStore(Objects.requireNonNull(filesDir), 1);
        this.timeoutConfig = SourcePolicies.createPolicy(activity);
        this.normalizedEditHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 4));
        MultiFunction runner = new MultiFunction(4, this);
        this.initQueue = new ReleaseLatch(runner);
        this.leaseTable = new SourceLeaseRegistry();
        this.operationLedger = new OperationLedger(2);
        this.normalizedEditStatus = new ConcurrentHashMap<>();
        this.handoffLedger = new OperationLedger(0);
        this.copyCacheHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 5));
        this.editingCopyHolder = new SynchronizedLazy(new SourceHostServiceFactory(this, 0));
        this.operationResults = new ConcurrentHashMap<>();
        this.documentHost = new AssetRegistry(4);
        // The session registry posts through a Handler on the main looper, so its posted work runs
        // on the UI thread.
        PublicWebMediaController sessions = new PublicWebMediaController(0);
        sessions.context = activity;
        sessions.lock = new Object();
        sessions.tasks = new LinkedHashMap<>();
        Looper mainLooper = Looper.getMainLooper();
        sessions.handler = new Handler(mainLooper);
        // runExclusive and verifyDocument read the same lock, task map, handler and context
        // through their document-IO names.
        sessions.auxiliary = sessions.lock;
        sessions.current = sessions.tasks;
        sessions.extra = sessions.handler;
        sessions.resource = activity;
        this.sessionRegistry = sessions;
        // These LinkedHashMaps are not synchronized. They are read and written from the entry
        // methods and from failDocumentOperation.
        this.pendingReplies = new LinkedHashMap<>();
        this.requestCodes = new LinkedHashMap<>();
        this.editCopyController = new EditorHolder(activity);
        this.requestCodeGenerator = new RequestCodeGenerator();
        this.downloadRequests = new LinkedHashMap<>();
    }

    /**
     * Settles a failed prepareShare. The ledger entry fails with the converted error, and the
     * published status is replaced by a "failed" map with the same code so that a later status
     * read agrees. The error is reported with stage "share". Flags 16 has bit 8 clear (16 & 8 =
     * 0), so the sourceId stays in the details.
     */
    public static final void failSharePreparation(SourceHostController host, String operationId, ShareRecord record,
            ResultCallback callback, Exception error) {
        KeyValue[] entries = new KeyValue[4];
        AssetException sourceError = toSourceError(error);
        host.operationLedger.fail(operationId, sourceError);
        ConcurrentHashMap results = host.operationResults;
        entries[0] = new KeyValue("operationId", operationId);
        String sourceId = record.getFileName();
        entries[1] = new KeyValue("sourceId", sourceId);
        entries[2] = new KeyValue("status", "failed");
        String code = sourceError.code;
        entries[3] = new KeyValue("code", code);
        results.put(operationId, MapUtils.mapOf(entries));
        reportFailure(host, callback, error, "share", record.getFileName(), 16);
    }

    /**
     * Undoes a download that did not finish. A pending record already created is discarded from
     * the source store. A failure to discard is only logged, so the download reservation is still
     * released afterwards.
     */
    public static final void rollbackSource(ObjectRef createdPending, SourceHostController host, CancelToken request) {
        try {
            PendingSource record = (PendingSource) createdPending.value;
            if (record != null) {
                host.sourceCache().discardPending(record);
            }
        } catch (Exception e) {
            Log.w("BeTheClip", "Source rollback refused unsafe path", e);
        }
        if (request != null) {
            host.channel.releaseDownload(request);
        }
    }

    /**
     * Completes a download only while both the host and this registration are still open.
     * ensureOperationOpen raises invalid_state otherwise, before the ledger is marked finished.
     * The staging check runs last.
     */
    public static final void finishDownload(SourceHostController host, Registration registration, String operationId,
            CancelToken request) {
        host.ensureOperationOpen(registration);
        host.operationLedger.finish(operationId);
        if (request != null) {
            host.channel.checkStagingState(request);
        }
    }

    /**
     * Fails a V1 download. If a pending record was created and its record file exists on disk, the
     * record is attached to the operation first, so the ledger still points at the stored source.
     * The existence check holds the store's lock. The error reaches the callback with code and
     * message only, with no detail map.
     */
    public static final void failDownload(SourceHostController host, ObjectRef createdPending, String operationId,
            ResultCallback callback, Exception error) {
        AssetException sourceError = toSourceError(error);
        try {
            PendingSource record = (PendingSource) createdPending.value;
            if (record != null) {
                SourceStore store = host.sourceCache();
                String id = record.sourceId;
                boolean exists;
                synchronized (store) {
                    exists = store.recordFile(id, "record").isFile();
                }
                // A record whose file is missing is treated as never created, so no source id is
                // attached.
                if (!exists) {
                    record = null;
                }
                if (record != null) {
                    host.operationLedger.attachSource(operationId, record.sourceId);
                }
            }
        } catch (Exception ignored) {
            // Linking the stored record is best effort; the failure is reported below either way.
        }
        host.operationLedger.fail(operationId, sourceError);
        host.downloadRequests.remove(operationId);
        callback.error(sourceError.code, sourceError.message, null);
    }

    /**
     * Same rollback as rollbackSource, but for V2 downloads staged in the document cache as
     * PendingSourceCopy.
     */
    public static final void cleanupV2Source(ObjectRef createdPending, SourceHostController host, CancelToken request) {
        try {
            PendingSourceCopy record = (PendingSourceCopy) createdPending.value;
            if (record != null) {
                host.documentCache().discardPending(record);
            }
        } catch (Exception e) {
            Log.w("BeTheClip", "V2 source cleanup preserved uncertain ownership", e);
        }
        if (request != null) {
            host.channel.releaseDownload(request);
        }
    }

    /**
     * Fails a V2 download like failDownload, but it reports through reportFailure with full
     * details. It uses the stage the receiver last set in currentStage and the created source id
     * when one exists.
     */
    public static final void failV2Download(ObjectRef createdPending, SourceHostController host, String operationId,
            ResultCallback callback, ObjectRef currentStage, Exception error) {
        try {
            PendingSourceCopy record = (PendingSourceCopy) createdPending.value;
            if (record != null) {
                AssetSourceStore store = host.documentCache();
                String id = record.sourceId;
                boolean exists;
                synchronized (store) {
                    exists = store.recordFile(id, "record").isFile();
                }
                if (!exists) {
                    record = null;
                }
                if (record != null) {
                    host.operationLedger.attachSource(operationId, record.sourceId);
                }
            }
        } catch (Exception ignored) {
            // Linking the stored record is best effort; the failure is reported below either way.
        }
        host.operationLedger.fail(operationId, toSourceError(error));
        host.downloadRequests.remove(operationId);
        String stage = (String) currentStage.value;
        PendingSourceCopy created = (PendingSourceCopy) createdPending.value;
        reportFailure(host, callback, error, stage, created != null ? created.sourceId : null, 16);
    }

    /**
     * Builds the error detail map. It starts with origin "device", the stage and the optional
     * sourceId, then merges storage, copy and handoff details in that order. Because putAll
     * replaces existing keys, a later group wins; for example, a CopyException's own stage
     * replaces the stage written first. The callback receives the code and message from
     * toSourceError.
     */
    public static void reportSourceError(ResultCallback callback, Exception error, String stage, String sourceId,
            RequestData requestData) {
        AssetException sourceError = toSourceError(error);
        boolean isStorageError = error instanceof StorageException;
        if (isStorageError) {
            StorageException storageError = (StorageException) error;
            // Policy timeouts keep the caller's stage for these operations; otherwise the failing stage wins.
            if (!Checks.areEqual(storageError.details.get("reason"), "policy_timeout")
                    || !SetUtils.setOf(new String[]{"restore", "preview", "share"}).contains(stage)) {
                // Example: a StorageException whose reason is policy_timeout, raised during
                // "preview", keeps "preview". The same timeout during "edit" reports the storage
                // exception's own stage.
                stage = storageError.stage;
            }
        }
        LinkedHashMap details = MapUtils.linkedMapOf(new KeyValue("origin", "device"), new KeyValue("stage", stage));
        if (sourceId != null) {
            details.put("sourceId", sourceId);
        }
        if (isStorageError) {
            details.putAll(((StorageException) error).details);
        }
        if (error instanceof CopyException) {
            CopyException copyError = (CopyException) error;
            MapBuilder copyDetails = MapUtils.builder();
            copyDetails.put("stage", copyError.stage);
            String operationId = copyError.operationId;
            if (operationId != null) {
                copyDetails.put("operationId", operationId);
            }
            // The extra document flags appear only when the copy may have left a document behind.
            // documentOutcomeUncertain is added only when the outcome itself is unknown.
            if (copyError.documentMayRemain) {
                Boolean yes = Boolean.TRUE;
                copyDetails.put("documentMayRemain", yes);
                copyDetails.put("destinationCreated", copyError.destinationCreated);
                copyDetails.put("possibleIncompleteCopy", yes);
                if (copyError.outcomeUncertain) {
                    copyDetails.put("documentOutcomeUncertain", yes);
                }
            }
            details.putAll(MapUtils.build(copyDetails));
        }
        if (error instanceof ErrorInfo) {
            ErrorInfo handoffError = (ErrorInfo) error;
            MapBuilder handoffDetails = MapUtils.builder();
            String handoffState = handoffError.handoffState;
            if (handoffState != null) {
                handoffDetails.put("handoffState", handoffState);
            }
            String reason = handoffError.reason;
            if (reason != null) {
                handoffDetails.put("reason", reason);
            }
            details.putAll(MapUtils.build(handoffDetails));
        }
        // handoffState is always written when requestData is given, even when it is null, because
        // singletonMap accepts a null value.
        if (requestData != null) {
            Map source = Collections.singletonMap("handoffState", requestData.handoffState);
            details.putAll(source);
        }
        callback.error(sourceError.code, sourceError.message, details);
    }

    /**
     * Bit 8 of flags drops the sourceId from the report. For example, failDocumentOperation passes
     * 24 (24 & 8 = 8) and reports no id, while callers passing 16 keep the id.
     */
    public static void reportFailure(SourceHostController host, ResultCallback callback, Exception error,
            String stage, String sourceId, int flags) {
        String reportedSourceId = (flags & 8) != 0 ? null : sourceId;
        reportSourceError(callback, error, stage, reportedSourceId, null);
    }

    /**
     * Fails a direct-target share in both ledgers. The handoff ledger stores code, message,
     * retryable and the handoff state reached, and the report includes that state through
     * requestData.
     */
    public static final void failShareWithHandoff(SourceHostController host, String operationId,
            RequestData requestData, ResultCallback callback, ShareRecord record, Exception error) {
        AssetException sourceError = toSourceError(error);
        host.operationLedger.fail(operationId, sourceError);
        host.handoffLedger.failWith(operationId, sourceError.code, sourceError.message, sourceError.retryable,
                requestData.handoffState);
        reportSourceError(callback, error, "share", record.getFileName(), requestData);
    }

    /**
     * Bit 2 of flags forces the stage to "restore". The callers here pass 4 (4 & 2 = 0), so their
     * own stage is kept. A no-op DefaultAction is the cleanup.
     */
    public static void enqueueOrRun(SourceHostController host, ResultCallback callback, String stage,
            Function2 task, int flags) {
        host.enqueueVerification(callback, (flags & 2) != 0 ? "restore" : stage, new DefaultAction(4), task);
    }

    /**
     * Returns one verification slot. The shared Holder makes a second call for the same task a
     * no-op, so the count cannot drop twice when both the close handler and the task end.
     */
    public static final void releaseSlot(Holder released, SourceHostController host) {
        if (!released.value) {
            released.value = true;
            host.activeVerifications--;
        }
    }

    /**
     * Builds the identity of a verified share candidate: source id, preparation id, the hash and
     * byte count of both the source and the share content, and the converted flag.
     * startDocumentSave compares these bindings to detect a reused operationId with a different
     * payload.
     */
    public static DocumentShareBinding toVerifiedHandoff(SourceShareCandidate candidate) {
        Cache sourceContent;
        Cache shareContent;
        return new DocumentShareBinding(candidate.sourceId, candidate.preparationId,
                (sourceContent = candidate.sourceContent).sha256, sourceContent.byteCount,
                (shareContent = candidate.content).sha256, shareContent.byteCount, candidate.converted);
    }

    /**
     * Maps any error to a CopyException tagged with a document stage. A CopyException passes
     * through unchanged except in "document_verify", where it is rebuilt with that stage and all
     * its flags kept. Other errors take their message and retryable flag from toSourceError.
     */
    public static CopyException toDocumentError(Exception error, String stage) {
        if (error instanceof CopyException) {
            if (!stage.equals("document_verify")) {
                return (CopyException) error;
            }
            CopyException copyError = (CopyException) error;
            String message = error.getMessage();
            return new CopyException(copyError.code, message == null ? copyError.code : message, stage,
                    copyError.documentMayRemain, copyError.operationId, copyError.retryable,
                    copyError.destinationCreated, copyError.outcomeUncertain);
        }
        AssetException sourceError = toSourceError(error);
        String unavailable = "source_document_unavailable";
        String code = "source_document_copy_failed";
        // Example: an IOException during "document_copy" becomes source_document_copy_failed, but
        // during "document_picker" it becomes source_document_unavailable. Unknown error types
        // follow the same rule, while asset and storage errors keep their own code.
        if (error instanceof IOException) {
            if (!stage.equals("document_copy")) {
                code = unavailable;
            }
        } else if (error instanceof OperationCanceledException) {
            code = "cancelled";
        } else if (!(error instanceof AssetException) && !(error instanceof StorageException)) {
            if (!stage.equals("document_copy")) {
                code = unavailable;
            }
        } else {
            code = sourceError.code;
        }
        return new CopyException(code, sourceError.message, stage, false, null, sourceError.retryable, 216);
    }

    /**
     * Normalizes any exception to an AssetException. The instanceof checks run in this order and
     * the first match wins. Each branch supplies a fixed message when the exception has none, and
     * anything unmatched becomes a non-retryable decode_failed.
     */
    public static AssetException toSourceError(Exception error) {
        if (error instanceof CopyException) {
            CopyException copyError = (CopyException) error;
            String message = error.getMessage();
            return new AssetException(copyError.code, message == null ? "Document sharing unavailable" : message,
                    copyError.retryable);
        }
        if (error instanceof ReceiverValidationException) {
            String message = error.getMessage();
            return new AssetException(((ReceiverValidationException) error).code,
                    message == null ? "Internal source receiver validation rejected" : message, false);
        }
        if (error instanceof StorageException) {
            return ((StorageException) error).error;
        }
        if (error instanceof AssetException) {
            return (AssetException) error;
        }
        if (error instanceof ErrorInfo) {
            ErrorInfo handoffError = (ErrorInfo) error;
            String message = error.getMessage();
            return new AssetException(handoffError.code, message == null ? "Source handoff unavailable" : message,
                    handoffError.retryable);
        }
        if (error instanceof IOException) {
            String message = error.getMessage();
            return new AssetException("io_error", message == null ? "Source IO failed" : message, false);
        }
        if (error instanceof SecurityException) {
            String message = error.getMessage();
            return new AssetException("permission_denied", message == null ? "Source permission denied" : message,
                    false);
        }
        String message = error.getMessage();
        return new AssetException("decode_failed", message == null ? "Original source unavailable" : message, false);
    }

    /**
     * Reads the call arguments with the given required keys and no optional keys.
     */
    public static Map parseArguments(SourceHostController host, FrameSizeController call, Set required) {
        return ProfileCodec.requirePresentationFields(call.arguments, required, EmptySet.INSTANCE);
    }

    /**
     * Returns null when the key is absent. When the key is present, the value must be a String no
     * longer than maxLength. A null value, a non-string, or for example a 65-character value with
     * maxLength 64 throws invalid_argument naming the key.
     */
    public static String optionalString(Map args, String key, int maxLength) throws AssetException {
        if (!args.containsKey(key)) {
            return null;
        }
        Object value = args.get(key);
        String text = value instanceof String ? (String) value : null;
        if (text != null && text.length() <= maxLength) {
            return text;
        }
        throw new AssetException("invalid_argument", "Invalid ".concat(key), false);
    }

    /**
     * Discards a staged normalized-edit copy only if its file still exists. Errors are logged and
     * swallowed so that the caller's own failure handling continues.
     */
    public static final void cleanupNormalizedEdit(ObjectRef createdPending, SourceHostController host) {
        try {
            Clock copy = (Clock) createdPending.value;
            if (copy != null) {
                if (!copy.file.exists()) {
                    copy = null;
                }
                if (copy != null) {
                    host.normalizedEditStore().discardIncoming(copy);
                }
            }
        } catch (Exception e) {
            Log.w("BeTheClip", "Normalized edit cleanup preserved uncertain ownership", e);
        }
    }

    /**
     * Marks a normalized-edit status entry failed and fails the ledger entry. A log line is
     * written only when failed.value is set after computeIfPresent runs with the
     * SourceMapFunction, and the line carries a coarse category, never the raw code or message.
     */
    public static final void logEditCopyFailure(SourceHostController host, String operationId, AssetException error) {
        Holder failed = new Holder(0);
        ConcurrentHashMap statuses = host.normalizedEditStatus;
        SourceMapFunction markFailed = new SourceMapFunction(failed, 1, error);
        statuses.computeIfPresent(operationId, new MapFunctionAdapter(markFailed, 2));
        host.operationLedger.fail(operationId, error);
        if (failed.value) {
            String category;
            // Example: asset_metadata_mismatch logs "integrity", unsupported_timing logs
            // "unsupported", and any unlisted code logs "other".
            switch (error.code) {
                case "asset_content_mismatch":
                case "asset_metadata_mismatch":
                    category = "integrity";
                    break;
                case "unsupported_feature":
                case "unsupported_timing":
                    category = "unsupported";
                    break;
                case "cancelled":
                    category = "cancelled";
                    break;
                default:
                    category = "other";
                    break;
            }
            Log.w("BeTheClipEditCopy", "Editing-copy request failed; category=".concat(category));
        }
    }

    /**
     * Starts a share preparation. A replayed operationId is answered from the ledger at once.
     * Otherwise the lease is resolved, a "preparing" status is published, and the
     * thumbnail/preparation task is submitted with a close handler that fails it if the host
     * closes.
     */
    public final void prepareShare(FrameSizeController call, ResultCallback callback) {
        Map args = parseArguments(this, call, SetUtils.setOf(new String[]{"operationId", "sourceHandle"}));
        String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
        OperationLedger ledger = this.operationLedger;
        Map existingResult = ledger.begin(operationId, "prepareShare", args);
        if (existingResult != null) {
            callback.success(existingResult);
            return;
        }
        KeyValue[] entries;
        ShareRecord record;
        try {
            entries = new KeyValue[3];
            record = leaseTable.getLease(sourceHandle);
        } catch (Exception e) {
            ledger.fail(operationId, toSourceError(e));
            throw e;
        }
        entries[0] = new KeyValue("operationId", operationId);
        String sourceId = record.getFileName();
        entries[1] = new KeyValue("sourceId", sourceId);
        entries[2] = new KeyValue("status", "preparing");
        Map status = MapUtils.mapOf(entries);
        operationResults.put(operationId, status);
        SourceHostClosedTask onClosed = new SourceHostClosedTask(this, operationId, record, callback);
        AssetThumbnailTask task = new AssetThumbnailTask(this, record, operationId, sourceHandle, callback);
        dispatcher.submit(onClosed, task);
    }

    /**
     * Wraps a record as a handle result. metadataOnly chooses between a metadata map and the
     * record's full parameters. Each call mints a fresh random handle under the lease table's
     * lock, so two calls for the same record give two different handles.
     */
    public final Map buildHandleResult(ShareRecord record, boolean metadataOnly) {
        LinkedHashMap info = metadataOnly ? ProfileUtils.buildSourceMetadata(record) : record.getParameters();
        KeyValue recordEntry = new KeyValue("record", info);
        SourceLeaseRegistry leases = this.leaseTable;
        String token;
        synchronized (leases) {
            token = "source-handle-" + UUID.randomUUID();
            leases.leases.put(token, record);
        }
        return MapUtils.mapOf(recordEntry, new KeyValue("sourceHandle", token));
    }

    /**
     * Submits a V2 artifact receive. currentStage starts at "receive", and createdPending starts
     * empty. The receive task and the close handler share both refs, so a failure reports the last
     * stage reached and can roll back whatever was created.
     */
    public final void startArtifactDownload(String operationId, String stage, ResultCallback callback,
            CancelToken request, Long expectedSize, String expectedSha, String displayName, String originalPageUrl,
            SourceOverride descriptor, Function0 source) {
        ObjectRef createdPending = new ObjectRef(0);
        ObjectRef currentStage = new ObjectRef(0);
        currentStage.value = "receive";
        BackgroundTask receive = new BackgroundTask(createdPending, this, request, callback, operationId,
                currentStage, 6);
        ArtifactReceiver task = new ArtifactReceiver(this, request, currentStage, expectedSize, createdPending, source,
                expectedSha, descriptor, stage, displayName, originalPageUrl, operationId, callback);
        dispatcher.submit(receive, task);
    }

    /**
     * Raises invalid_source_handle when the handle now resolves to a record that is not equal to
     * the one captured earlier.
     */
    public final void checkLease(String sourceHandle, ShareRecord lease) {
        if (leaseTable.getLease(sourceHandle).equals(lease)) {
            return;
        }
        SourceErrors.raise(0, "invalid_source_handle", "Source lease changed");
    }

    /**
     * Handles two share paths. If targetId is present, the share is a direct handoff deduplicated
     * in handoffLedger, and the "system" target is refused. Otherwise it is a plain share
     * deduplicated in operationLedger and run by SigningTask. Any throwable propagates unchanged
     * through rethrow.
     */
    public final void shareSource(FrameSizeController call, ResultCallback callback) {
        try {
            Set keys = SetUtils.setOf(new String[]{"operationId", "sourceHandle"});
            Set optionalKeys = SetUtils.setOf(new String[]{"caption", "targetId", "preparationId", "documentHandle"});
            Map args = ProfileCodec.requirePresentationFields(call.arguments, keys, optionalKeys);
            // A document handle is only accepted together with the preparation it was verified
            // against.
            if (args.containsKey("documentHandle") && !args.containsKey("preparationId")) {
                SourceErrors.raise(0, "invalid_argument", "Document share requires preparationId");
                return;
            }
            if (args.containsKey("targetId")) {
                String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
                String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
                String targetId = ProfileCodec.requireValidString("targetId", args.get("targetId"));
                if (!targetId.equals("system")) {
                    String caption = optionalString(args, "caption", 2048);
                    ShareRecord record = leaseTable.getLease(sourceHandle);
                    Object preparationValue = args.get("preparationId");
                    Map existing = null;
                    String preparationId = preparationValue != null
                            ? ProfileCodec.requireValidString("preparationId", preparationValue) : null;
                    Object documentValue = args.get("documentHandle");
                    String documentHandle = documentValue != null
                            ? ProfileCodec.requireValidString("documentHandle", documentValue) : null;
                    // The payload records the source identity and the request options. A reused
                    // operationId must bring an equal payload, or the call fails with
                    // operation_conflict.
                    SourceSharePayload payload = new SourceSharePayload(record.getFileName(),
                            record.getSource().sha256, record.getSource().byteCount, targetId, caption, preparationId,
                            documentHandle);
                    OperationLedger handoffs = this.handoffLedger;
                    // Inside the lock the outcome for this operationId is decided in one step. If
                    // the host is closed, the call fails. If an entry exists, a stored failure is
                    // rethrown, a running entry fails as retryable busy, and a finished entry is
                    // copied for replay. If no entry exists, a new one is added only while fewer
                    // than 128 are held.
                    synchronized (handoffs) {
                        if (handoffs.closed) {
                            throw new ErrorInfo("invalid_state", "Source host closed", false, null, 28);
                        }
                        SourceEntry entry = (SourceEntry) handoffs.entries.get(operationId);
                        if (entry != null) {
                            if (!entry.payload.equals(payload)) {
                                throw new ErrorInfo("operation_conflict", "Operation ID payload changed", false, null,
                                        28);
                            }
                            ErrorInfo failure = entry.failure;
                            if (failure != null) {
                                throw failure;
                            }
                            Map result = entry.result;
                            if (result == null) {
                                throw new ErrorInfo("busy", "Source handoff already running", true, null, 24);
                            }
                            existing = MapUtils.copyOf(result);
                        } else {
                            if (handoffs.entries.size() >= 128) {
                                throw new ErrorInfo("busy", "Source handoff ledger is full", true, null, 8);
                            }
                            handoffs.entries.put(operationId, new SourceEntry(payload));
                        }
                    }
                    // The callback runs outside the handoff lock.
                    if (existing != null) {
                        callback.success(existing);
                        return;
                    }
                    try {
                        // If the share ledger already holds a result, the handoff entry is
                        // completed with it, so later retries of this id replay from handoffLedger
                        // too.
                        Map replayed = operationLedger.begin(operationId, "share", args);
                        if (replayed != null) {
                            this.handoffLedger.complete(operationId, replayed);
                            callback.success(replayed);
                            return;
                        }
                    } catch (Exception e) {
                        // If begin fails, the freshly added handoff entry is marked failed, so it
                        // does not stay in the running state and block retries as busy.
                        AssetException sourceError = toSourceError(e);
                        this.handoffLedger.failWith(operationId, sourceError.code, sourceError.message,
                                sourceError.retryable, null);
                        throw e;
                    }
                    // The same RequestData goes to the close handler and the export task, so
                    // either failure path can report the handoff state reached.
                    RequestData requestData = new RequestData();
                    this.dispatcher.submit(new DeferredTask(this, operationId, requestData, callback, record, 6),
                            new ExportContinuation(this, record, args, operationId, sourceHandle, callback, targetId, caption,
                                    requestData));
                    return;
                }
                SourceErrors.raise(0, "target_unavailable", "Configured source handoff requires a direct target");
                return;
            }
            String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
            String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
            String caption = optionalString(args, "caption", 2048);
            Map existingResult = operationLedger.begin(operationId, "share", args);
            if (existingResult != null) {
                callback.success(existingResult);
                return;
            }
            ShareRecord record;
            try {
                record = leaseTable.getLease(sourceHandle);
            } catch (Exception e) {
                operationLedger.fail(operationId, toSourceError(e));
                throw e;
            }
            this.dispatcher.submit(new SourceHostClosedTask(this, operationId, callback, record),
                    new SigningTask(this, record, args, operationId, sourceHandle, callback, caption));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final Uri buildShareUri(ShareRecord record, SourceShareCandidate preparation) {
        Uri.Builder builder = new Uri.Builder().scheme("content")
                .authority(activity.getPackageName() + ".source_media");
        String segment;
        if (preparation == null) {
            segment = record.getFileName();
        } else {
            builder.appendPath("share");
            segment = preparation.preparationId;
        }
        builder.appendPath(segment);
        return builder.build();
    }

    /**
     * Picks what to share. A given preparationId must pass sharePreparations' verification against
     * this lease and file, and that verified candidate is returned. Without one, the original file
     * is probed. A compatible file returns null, meaning the original is shared as is, and an
     * incompatible one raises share_preparation_required.
     */
    public final SourceShareCandidate resolvePreparation(Map args, ShareRecord lease, File file,
            AssetTask checkCancelled) {
        Object value = args.get("preparationId");
        String preparationId;
        if (value != null) {
            preparationId = ProfileCodec.requireValidString("preparationId", value);
        } else {
            preparationId = null;
        }
        if (preparationId != null) {
            return (SourceShareCandidate) sharePreparations().verifyPreparation(preparationId, lease, file,
                    checkCancelled).value;
        }
        if (ShareCompatibility.evaluate(MediaProbe.probe(file, checkCancelled)).compatible) {
            return null;
        }
        SourceErrors.raise(0, "share_preparation_required", "Original source requires compatible sharing preparation");
        return null;
    }

    /**
     * Returns null when no documentHandle was passed. With a handle, a verified preparation is
     * required. The document is created for the preparation's binding and then verified in an
     * exclusive session named "handoff-<operationId>", bounded by the policy's IO timeout.
     * Verification errors are rethrown as CopyExceptions in stage "document_verify", and
     * cancellation is checked again before the saved document is returned.
     */
    public final SourceDocumentShareSaved verifyDocumentHandoff(Map args, SourceShareCandidate preparation,
            AssetTask checkCancelled) {
        try {
            Object value = args.get("documentHandle");
            if (value != null) {
                String documentHandle = ProfileCodec.requireValidString("documentHandle", value);
                if (preparation != null) {
                    SourceDocumentShareSaved saved = documentHost.createDocument(toVerifiedHandoff(preparation),
                            documentHandle);
                    try {
                        PublicWebMediaController sessions = this.sessionRegistry;
                        String verificationId = "handoff-"
                                .concat(ProfileCodec.requireValidString("operationId", args.get("operationId")));
                        long timeout = timeoutConfig.ioTimeoutMs;
                        sessions.runExclusive(verificationId, timeout, checkCancelled,
                                new ReleaseLatchStep(sessions, 0, saved));
                    } catch (Exception e) {
                        throw toDocumentError(e, "document_verify");
                    }
                    checkCancelled.invoke();
                    return saved;
                }
                SourceErrors.raise(0, "invalid_argument", "Document share requires a verified preparation");
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves the lease now, so a bad handle fails before a verification slot is used, then
     * queues the document check with stage "document_verify".
     */
    public final void verifyDocumentSave(FrameSizeController call, ResultCallback callback) {
        Map args = parseArguments(this, call,
                SetUtils.setOf(new String[]{"sourceHandle", "preparationId", "documentHandle"}));
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
        String preparationId = ProfileCodec.requireValidString("preparationId", args.get("preparationId"));
        String documentHandle = ProfileCodec.requireValidString("documentHandle", args.get("documentHandle"));
        ShareRecord lease = leaseTable.getLease(sourceHandle);
        enqueueOrRun(this, callback, "document_verify",
                new CopyPreparationStep(this, lease, preparationId, documentHandle, sourceHandle, callback), 4);
    }

    /**
     * Queues verification of a share preparation against the current lease, with stage "share".
     */
    public final void verifySharePreparation(FrameSizeController call, ResultCallback callback) {
        Map args = parseArguments(this, call, SetUtils.setOf(new String[]{"sourceHandle", "preparationId"}));
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
        String preparationId = ProfileCodec.requireValidString("preparationId", args.get("preparationId"));
        ShareRecord lease = leaseTable.getLease(sourceHandle);
        enqueueOrRun(this, callback, "share",
                new SourceWorkStep(this, lease, preparationId, sourceHandle, callback, 3), 4);
    }

    /**
     * Admits at most four verification tasks at once; a fifth call raises busy without submitting
     * anything. The Holder given to both the close handler and the task makes sure only one of
     * them returns the slot.
     */
    public final void enqueueVerification(ResultCallback callback, String stage, Function0 cleanup,
            Function2 task) {
        int active = activeVerifications;
        if (active < 4) {
            activeVerifications = active + 1;
            Holder released = new Holder(0);
            DeferredTask onClosed = new DeferredTask(cleanup, this, callback, stage, released, 5);
            VerificationTask verification = new VerificationTask(task, cleanup, this, callback, stage, released, 0);
            dispatcher.submit(onClosed, verification);
            return;
        }
        SourceErrors.raise(1, "busy", "Source verification queue is full");
    }

    /**
     * Raises invalid_state once the host is closed or its activity is destroyed or finishing.
     */
    public final void ensureOpen() {
        if (!closed && !activity.isDestroyed() && !activity.isFinishing()) {
            return;
        }
        SourceErrors.raise(0, "invalid_state", "Source host closed");
    }

    /**
     * Cancels a document save. Under the registry lock, a save that already finished returns its
     * saved map, so the cancel has no effect. Otherwise a cancellation error is recorded once and
     * a "cancelled" result is built. Only a cancelled result goes on to stop running work and the
     * picker, and to settle any waiting callback.
     */
    public final void cancelDocumentSave(FrameSizeController call, ResultCallback callback) {
        String operationId = ProfileCodec.requireValidString("operationId",
                parseArguments(this, call, SetUtils.setOf("operationId")).get("operationId"));
        AssetRegistry documents = this.documentHost;
        Map result;
        synchronized (documents) {
            DocumentEntry entry = documents.requireEntry(operationId);
            SourceDocumentShareSaved saved = entry.saved;
            if (saved != null) {
                result = saved.toMap();
            } else {
                if (entry.error == null) {
                    entry.error = documents.recordCancellation(operationId,
                            new CopyException("cancelled", "Document save cancelled", "document_copy", false, null,
                                    false, 248));
                }
                MapBuilder details = MapUtils.builder();
                details.put("operationId", operationId);
                details.put("status", "cancelled");
                // Example: the picker was launched but no media URI was produced. The result then
                // has documentMayRemain true, destinationCreated false, possibleIncompleteCopy
                // true and documentOutcomeUncertain true. With a media URI, destinationCreated is
                // true and no uncertainty flag is added.
                if (entry.mediaUri != null || entry.pickerLaunched) {
                    Boolean yes = Boolean.TRUE;
                    details.put("documentMayRemain", yes);
                    details.put("destinationCreated", entry.mediaUri != null);
                    details.put("possibleIncompleteCopy", yes);
                    if (entry.mediaUri == null) {
                        details.put("documentOutcomeUncertain", yes);
                    }
                }
                result = MapUtils.build(details);
            }
        }
        if (Checks.areEqual(result.get("status"), "cancelled")) {
            PublicWebMediaController sessions = this.sessionRegistry;
            DocumentOperation running;
            // The running session is looked up under the registry lock and cancelled after the
            // lock is released.
            synchronized (sessions.lock) {
                running = (DocumentOperation) ((LinkedHashMap) sessions.tasks).get(operationId);
            }
            if (running != null) {
                running.cancel();
            }
            MediaUtil pending = pendingPicker;
            DocumentOptions request;
            if (pending instanceof DocumentOptions) {
                request = (DocumentOptions) pending;
            } else {
                request = null;
            }
            // The picker activity is closed only if the pending picker belongs to this operation.
            // A failure here is ignored, because the save is already marked cancelled.
            if (request != null) {
                if (!request.operationId.equals(operationId)) {
                    request = null;
                }
                if (request != null) {
                    pendingPicker = null;
                    try {
                        activity.finishActivity(request.requestCode);
                    } catch (Exception ignored) {
                        // The picker may already be gone.
                    }
                }
            }
            // Routes through failDocumentOperation so a callback still waiting in pendingReplies
            // receives the outcome and the pending picker is cleared.
            failDocumentOperation(new CopyException("cancelled", "Document save cancelled", "document_copy", false,
                    null, false, 248), operationId, "document_copy");
        }
        callback.success(result);
    }

    /**
     * Checks the host first, then this operation's registration, so a closed host is reported even
     * when the registration is still active.
     */
    public final void ensureOperationOpen(Registration registration) {
        ensureOpen();
        if (registration.isActive()) {
            return;
        }
        SourceErrors.raise(0, "invalid_state", "Source operation closed");
    }

    /**
     * Starts a video pick. The origin must be "gallery" or "files". The V2 method uses stage
     * "chooseV2". A replayed operationId returns its stored result. A launch is attempted only
     * when no picker is pending and pickerBusyCheck reports the picker free, and every refusal or
     * launch error fails the ledger entry before throwing.
     */
    public final void chooseSource(FrameSizeController call, ResultCallback callback) {
        try {
            Map args = parseArguments(this, call, SetUtils.setOf(new String[]{"operationId", "origin"}));
            String method = (String) call.method;
            String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
            Object originValue = args.get("origin");
            String origin;
            if (originValue instanceof String) {
                origin = (String) originValue;
            } else {
                origin = null;
            }
            if (CollectionUtils.contains(SetUtils.setOf(new String[]{"gallery", "files"}), origin)) {
                String stage = method.equals("chooseSourceVideoV2") ? "chooseV2" : "choose";
                OperationLedger ledger = this.operationLedger;
                Map existingResult = ledger.begin(operationId, stage, args);
                if (existingResult != null) {
                    callback.success(existingResult);
                    return;
                }
                if (pendingPicker == null && !(Boolean) pickerBusyCheck.invoke()) {
                    int requestCode;
                    try {
                        requestCode = RequestCodeGenerator.next();
                    } catch (Exception e) {
                        ledger.fail(operationId, toSourceError(e));
                        throw e;
                    }
                    // pendingPicker is set before the activity starts, so the later activity
                    // result can be matched to this request by its request code.
                    pendingPicker = new SourceRequest(operationId, Objects.requireNonNull(origin), requestCode,
                            callback, method.equals("chooseSourceVideoV2"));
                    Intent intent;
                    if (origin.equals("files")) {
                        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.setType("video/*");
                        intent.addCategory("android.intent.category.OPENABLE");
                        // The returned URI can be read.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (Build.VERSION.SDK_INT >= 33) {
                        intent = new Intent("android.provider.action.PICK_IMAGES");
                        intent.setType("video/*");
                    } else {
                        intent = new Intent("android.intent.action.PICK");
                        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                        intent.addFlags(1);
                    }
                    try {
                        this.activity.startActivityForResult(intent, requestCode);
                        return;
                    } catch (Exception e) {
                        // A failed launch clears the pending picker so later picks are not blocked
                        // as busy.
                        pendingPicker = null;
                        AssetException sourceError = toSourceError(e);
                        ledger.fail(operationId, sourceError);
                        throw sourceError;
                    }
                }
                ledger.fail(operationId, new AssetException("busy", "Video picker already active", true));
                SourceErrors.raise(1, "busy", "Video picker already active");
                return;
            }
            SourceErrors.raise(0, "invalid_argument", "Unknown source selection origin");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Settles a document operation with a single outcome. An already saved document always wins
     * over the error; otherwise the converted error is stored on the entry. A pending picker for
     * the same id is cleared. Only a callback still waiting in pendingReplies is answered, and it
     * is removed first, so it is answered once.
     */
    public final void failDocumentOperation(Exception error, String operationId, String stage) {
        AssetRegistry documents = this.documentHost;
        CopyException copyError = toDocumentError(error, stage);
        NormalizedState outcome;
        synchronized (documents) {
            SourceDocumentShareSaved saved = documents.requireEntry(operationId).saved;
            if (saved != null) {
                outcome = new SavedState(saved);
            } else {
                outcome = new FailedState(documents.storeFailure(operationId, copyError));
            }
        }
        MediaUtil pending = pendingPicker;
        DocumentOptions request;
        if (pending instanceof DocumentOptions) {
            request = (DocumentOptions) pending;
        } else {
            request = null;
        }
        if (request != null && request.operationId.equals(operationId)) {
            pendingPicker = null;
        }
        ResultCallback callback = (ResultCallback) pendingReplies.remove(operationId);
        if (callback != null) {
            if (outcome instanceof SavedState) {
                callback.success(((SavedState) outcome).document.toMap());
                return;
            }
            if (!(outcome instanceof FailedState)) {
                throw new UnexpectedBranchException();
            }
            // Flags 24 includes bit 8, so no sourceId is reported for document failures.
            reportFailure(this, callback, ((FailedState) outcome).error, stage, null, 24);
        }
    }

    /**
     * Starts saving a prepared share to a user-chosen document. The candidate must belong to the
     * leased source with identical source content, or the call raises asset_content_mismatch. The
     * ledger step below reserves or replays the entry, then the picker is launched through a
     * verification task.
     */
    public final void startDocumentSave(FrameSizeController call, ResultCallback callback) {
        try {
            Map args = parseArguments(this, call,
                    SetUtils.setOf(new String[]{"operationId", "sourceHandle", "preparationId"}));
            String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
            String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
            String preparationId = ProfileCodec.requireValidString("preparationId", args.get("preparationId"));
            ShareRecord lease = leaseTable.getLease(sourceHandle);
            SourceShareCandidate candidate = ((SharedMediaCache) copyCacheHolder.getValue()).readRecord(preparationId);
            boolean sameSource = Checks.areEqual(candidate.sourceId, lease.getFileName());
            boolean idTaken = false;
            if (sameSource && Checks.areEqual(candidate.sourceContent, lease.getSource())) {
                AssetRegistry documents = this.documentHost;
                DocumentShareBinding binding = toVerifiedHandoff(candidate);
                Map existing;
                ledger:
                {
                    // The whole reservation is made under the registry lock: the closed check, the
                    // id check, the capacity limits, the identity allocation and the insertion.
                    // Two calls with the same operationId cannot both create an entry.
                    synchronized (documents) {
                        if (documents.closed) {
                            throw new CopyException("invalid_state", "Document host closed", null, false, null, false,
                                    252);
                        }
                        // Operation ids must be 1 to 128 characters from letters, digits, '.', '_'
                        // and '-'. For example, "save-1" passes and "save:1" fails.
                        Pattern pattern = Pattern.compile("[A-Za-z0-9._-]{1,128}");
                        if (!pattern.matcher(operationId).matches()) {
                            throw new CopyException("invalid_argument", "Invalid document operation", null, false,
                                    null, false, 252);
                        }
                        DocumentEntry entry = (DocumentEntry) ((LinkedHashMap) documents.entries).get(operationId);
                        if (entry == null) {
                            if (((LinkedHashMap) documents.entries).size() < 128) {
                                Collection entries = ((LinkedHashMap) documents.entries).values();
                                // Count saves that have neither completed nor failed yet.
                                int activeSaves = 0;
                                if (!entries.isEmpty()) {
                                    Iterator iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        DocumentEntry other = (DocumentEntry) iterator.next();
                                        if (other.saved == null && other.error == null) {
                                            activeSaves++;
                                        }
                                    }
                                }
                                // At most four saves may be unfinished at once. An entry counts
                                // until it has either a saved document or an error.
                                if (activeSaves < 4) {
                                    // The generated handle must match the same character pattern
                                    // and must not equal any existing entry's handle. Otherwise
                                    // the call fails with "Document identity unavailable" instead
                                    // of reusing an identity.
                                    String documentId = "doc-" + ((Function0) documents.idFactory).invoke();
                                    Pattern idPattern = Pattern.compile("[A-Za-z0-9._-]{1,128}");
                                    if (idPattern.matcher(documentId).matches()) {
                                        Collection allEntries = ((LinkedHashMap) documents.entries).values();
                                        collision:
                                        {
                                            if (!allEntries.isEmpty()) {
                                                Iterator iterator = allEntries.iterator();
                                                // The loop walks the entries until one's handle
                                                // equals the new id, which marks it taken. Reaching
                                                // the end leaves idTaken false.
                                                do {
                                                    if (!iterator.hasNext()) {
                                                        break collision;
                                                    }
                                                } while (!((DocumentEntry) iterator.next()).handle
                                                        .equals(documentId));
                                                idTaken = true;
                                            }
                                        }
                                        if (!idTaken) {
                                            ((LinkedHashMap) documents.entries).put(operationId,
                                                    new DocumentEntry(binding, documentId));
                                            existing = null;
                                            break ledger;
                                        }
                                    }
                                    throw new CopyException("invalid_state", "Document identity unavailable", null,
                                            false, null, false, 252);
                                }
                            }
                            throw new CopyException("busy", "Document save ledger is occupied", null, false, null,
                                    true, 220);
                        }
                        // A reused operationId must carry an equal binding. If it does, a finished
                        // save replays its map, a stored error is rethrown, and an unfinished one
                        // is reported as busy.
                        if (!entry.binding.equals(binding)) {
                            throw new CopyException("operation_conflict", "Document operation payload changed", null,
                                    false, null, false, 252);
                        }
                        SourceDocumentShareSaved saved = entry.saved;
                        if (saved == null) {
                            CopyException failure = entry.error;
                            if (failure != null) {
                                throw failure;
                            }
                            throw new CopyException("busy", "Document save already active", null, false, null, true,
                                    220);
                        }
                        existing = saved.toMap();
                    }
                }
                if (existing != null) {
                    callback.success(existing);
                    return;
                }
                picker:
                {
                    DocumentOptions request;
                    int requestCode;
                    try {
                        // A busy picker leaves the block and is stored as a busy failure on the
                        // new entry before being thrown.
                        if (pendingPicker != null || (Boolean) pickerBusyCheck.invoke()) {
                            break picker;
                        }
                        requestCode = RequestCodeGenerator.next();
                        request = new DocumentOptions(operationId, requestCode, callback, sourceHandle, preparationId);
                        pendingPicker = request;
                        // The request-code mapping and the waiting callback are registered before
                        // verification starts, so failDocumentOperation and the picker result can
                        // find them.
                        requestCodes.put(requestCode, operationId);
                        pendingReplies.put(operationId, callback);
                    } catch (Exception e) {
                        // storeFailure records the converted error on the entry and returns it, so
                        // every failure after reservation settles the entry and is also thrown.
                        throw this.documentHost.storeFailure(operationId, toDocumentError(e, "document_picker"));
                    }
                    try {
                        runVerified(operationId, "document_picker", new AssetCheckAction(this, lease, preparationId,
                                operationId, sourceHandle, request, requestCode));
                        return;
                    } catch (Exception e) {
                        throw this.documentHost.storeFailure(operationId, toDocumentError(e, "document_picker"));
                    }
                }
                throw this.documentHost.storeFailure(operationId,
                        toDocumentError(new AssetException("busy", "File picker already active", true),
                                "document_picker"));
            }
            SourceErrors.raise(0, "asset_content_mismatch", "Document candidate belongs to another source");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Document-flavored admission of a verification task. When four are already active, the
     * operation is failed through failDocumentOperation, so the error goes to the waiting callback
     * and is not thrown. Otherwise a slot is taken and released once through the shared Holder.
     */
    public final void runVerified(String operationId, String stage, Function2 task) {
        int active = activeVerifications;
        if (active >= 4) {
            failDocumentOperation(new AssetException("busy", "Source verification queue is full", true), operationId,
                    stage);
            return;
        }
        activeVerifications = active + 1;
        Holder released = new Holder(0);
        VerificationRelease onClosed = new VerificationRelease(this, operationId, stage, released, 9);
        AssetThumbnailTask verification = new AssetThumbnailTask(task, this, operationId, stage, released, 3);
        dispatcher.submit(onClosed, verification);
    }

    /**
     * Starts a V1 token download. The expected size must be 1 to 200000000 bytes inclusive; 0 or
     * 200000001 is rejected. An optional hash must be 64 lowercase hex characters. Then the ledger
     * is opened, the token is reserved, and the copy task is submitted with a close handler that
     * can roll back what it created.
     */
    public final void downloadSource(FrameSizeController call, ResultCallback callback) throws AssetException {
        Set allowed = SetUtils.setOf(new String[]{"operationId", "token", "expectedByteCount"});
        Set optionalKeys = SetUtils.setOf(new String[]{"expectedSha256", "displayName", "originalPageUrl"});
        Map args = ProfileCodec.requirePresentationFields(call.arguments, allowed, optionalKeys);
        String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
        String token = ProfileCodec.requireValidString("token", args.get("token"));
        long expectedByteCount = ProfileCodec.requireIntegerValue("expectedByteCount", args.get("expectedByteCount"));
        if (1L <= expectedByteCount && expectedByteCount < 200000001L) {
            String expectedSha256 = optionalString(args, "expectedSha256", 64);
            if (expectedSha256 != null) {
                // Uppercase hex fails this check, so a hash is accepted only in lowercase form.
                if (!RegexUtils.matches("[0-9a-f]{64}", expectedSha256)) {
                    SourceErrors.raise(0, "invalid_argument", "Invalid expected source hash");
                    return;
                }
            } else {
                expectedSha256 = null;
            }
            String displayName = optionalString(args, "displayName", 256);
            String originalPageUrl = optionalString(args, "originalPageUrl", 4096);
            if (originalPageUrl != null) {
                MediaFileNames.validateOriginalPageUrl(originalPageUrl);
            }
            OperationLedger ledger = this.operationLedger;
            Map existingResult = ledger.begin(operationId, "download", args);
            if (existingResult != null) {
                callback.success(existingResult);
                return;
            }
            CancelToken request;
            try {
                request = channel.reserveDownload(token, 1);
            } catch (Exception e) {
                ledger.fail(operationId, toSourceError(e));
                throw e;
            }
            // The reservation is recorded before submission so that failDownload can remove it by
            // operationId.
            downloadRequests.put(operationId, request);
            Long expectedSize = expectedByteCount;
            FileInputStreamSupplier writerFactory = new FileInputStreamSupplier(request, this, 1);
            ObjectRef createdPending = new ObjectRef(0);
            DeferredTask onClosed = new DeferredTask(createdPending, this, request, operationId, callback, 1);
            CopyTask task = new CopyTask(this, createdPending, writerFactory, request, expectedSize, expectedSha256,
                    "download", displayName, originalPageUrl, operationId, callback);
            dispatcher.submit(onClosed, task);
            return;
        }
        SourceErrors.raise(0, "invalid_argument", "Invalid expected download bytes");
    }

    /**
     * Starts a V2 artifact download. It requires a positive size, a lowercase 64-character
     * SHA-256, and an artifact descriptor with a MIME type, a known preparation value, and a text
     * form of at most 8192 UTF-8 bytes. The container is normalized, a validated identity is
     * built, and then the ledger and the reservation are set up before startArtifactDownload.
     */
    public final void downloadArtifact(FrameSizeController call, ResultCallback callback) throws AssetException {
        Set keys = SetUtils.setOf(new String[]{"operationId", "token", "expectedByteCount", "expectedSha256",
                "artifact"});
        Set optionalKeys = SetUtils.setOf("originalPageUrl");
        Map args = ProfileCodec.requirePresentationFields(call.arguments, keys, optionalKeys);
        String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
        String token = ProfileCodec.requireValidString("token", args.get("token"));
        long expectedBytes = ProfileCodec.requireIntegerValue("expectedByteCount", args.get("expectedByteCount"));
        if (expectedBytes >= 1L) {
            Object shaValue = args.get("expectedSha256");
            String expectedSha;
            if (shaValue instanceof String) {
                expectedSha = (String) shaValue;
            } else {
                expectedSha = null;
            }
            if (expectedSha != null) {
                if (!RegexUtils.matches("[0-9a-f]{64}", expectedSha)) {
                    // A hash with the wrong form is treated like a missing one and reported as
                    // "Invalid final artifact SHA256".
                    expectedSha = null;
                }
                if (expectedSha != null) {
                    Map artifactArguments = ProfileCodec.requirePresentationFields(args.get("artifact"),
                            SetUtils.setOf(new String[]{"filename", "container", "extension", "mimeType",
                                    "preparation"}), EmptySet.INSTANCE);
                    String displayName = optionalString(artifactArguments, "filename", 256);
                    String rawExtension = optionalString(artifactArguments, "extension", 16);
                    String extension;
                    if (rawExtension != null) {
                        extension = rawExtension.toLowerCase(Locale.ROOT);
                    } else {
                        extension = null;
                    }
                    String rawContainer = optionalString(artifactArguments, "container", 64);
                    String container;
                    if (rawContainer != null) {
                        container = rawContainer.toLowerCase(Locale.ROOT);
                    } else {
                        container = null;
                    }
                    String normalizedContainer;
                    if (container != null) {
                        // Example: "mpeg-ts" becomes "mpegts", "mov,mp4,m4a,3gp,3g2,mj2" becomes
                        // "mp4", and "matroska,webm" becomes "webm" only when the extension is
                        // "webm", otherwise "matroska". Unlisted containers pass through in
                        // lowercase.
                        switch (container) {
                            case "ts":
                            case "mpeg-ts":
                                normalizedContainer = "mpegts";
                                break;
                            case "3g2":
                            case "3gp":
                            case "m4a":
                            case "m4v":
                            case "mov,mp4,m4a,3gp,3g2,mj2":
                            case "iso_bmff":
                            case "mp4,mov":
                                normalizedContainer = "mp4";
                                break;
                            case "mkv":
                                normalizedContainer = "matroska";
                                break;
                            case "matroska,webm":
                                normalizedContainer = Checks.areEqual(extension, "webm") ? "webm" : "matroska";
                                break;
                            default:
                                normalizedContainer = rawContainer.toLowerCase(Locale.ROOT);
                                break;
                        }
                    } else {
                        normalizedContainer = null;
                    }
                    String rawMimeType = optionalString(artifactArguments, "mimeType", 160);
                    if (rawMimeType != null) {
                        String mimeType = rawMimeType.toLowerCase(Locale.ROOT);
                        String preparation = optionalString(artifactArguments, "preparation", 16);
                        // The budget is measured on the descriptor map's string form, so long
                        // values in any of its fields count toward the 8192-byte limit.
                        byte[] bytes = artifactArguments.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        if (bytes.length <= 8192) {
                            String unknown = "unknown";
                            if (CollectionUtils.contains(
                                    SetUtils.setOf(new String[]{"source", "merged", "remuxed", "unknown"}),
                                    preparation)) {
                                // The identity source is "resolver_probe" when a container was
                                // given, and "unknown" otherwise.
                                SourceIdentity identity = new SourceIdentity(normalizedContainer, extension, mimeType,
                                        normalizedContainer != null ? "resolver_probe" : unknown, null);
                                identity.validate();
                                SourceOverride descriptor = new SourceOverride(displayName, identity,
                                        Objects.requireNonNull(preparation));
                                String originalPageUrl = optionalString(args, "originalPageUrl", 4096);
                                if (originalPageUrl != null) {
                                    MediaFileNames.validateOriginalPageUrl(originalPageUrl);
                                } else {
                                    originalPageUrl = null;
                                }
                                OperationLedger ledger = this.operationLedger;
                                Map existingResult = ledger.begin(operationId, "downloadV2", args);
                                if (existingResult != null) {
                                    callback.success(existingResult);
                                    return;
                                }
                                CancelToken request;
                                try {
                                    request = channel.reserveDownload(token, 2);
                                } catch (Exception e) {
                                    ledger.fail(operationId, toSourceError(e));
                                    throw e;
                                }
                                downloadRequests.put(operationId, request);
                                startArtifactDownload(operationId, "download", callback, request, expectedBytes,
                                        expectedSha, displayName, originalPageUrl, descriptor,
                                        new FileInputStreamSupplier(request, this, 0));
                                return;
                            }
                            SourceErrors.raise(0, "invalid_argument", "Invalid artifact preparation");
                            return;
                        }
                        SourceErrors.raise(0, "invalid_argument", "Artifact descriptor exceeds budget");
                        return;
                    }
                    SourceErrors.raise(0, "invalid_argument", "Missing artifact MIME");
                    return;
                }
            }
            SourceErrors.raise(0, "invalid_argument", "Invalid final artifact SHA256");
            return;
        }
        SourceErrors.raise(0, "invalid_argument", "Final artifact must be nonempty");
    }

    /**
     * This and the following accessors build their store on the first call through the lazy holder
     * and return the same instance afterwards.
     */
    public final SourceEditBridge normalizedEditStore() {
        return (SourceEditBridge) normalizedEditHolder.getValue();
    }

    public final boolean hasActivePicker() {
        return pendingPicker != null;
    }

    public final SourceRecordResolver editCache() {
        return (SourceRecordResolver) editCacheHolder.getValue();
    }

    public final AssetLoader sharePreparations() {
        return (AssetLoader) editingCopyHolder.getValue();
    }

    public final SourceStore sourceCache() {
        return (SourceStore) sourceCacheHolder.getValue();
    }

    public final SharedMediaCache copyCache() {
        return (SharedMediaCache) copyCacheHolder.getValue();
    }

    public final AssetSourceStore documentCache() {
        return (AssetSourceStore) documentCacheHolder.getValue();
    }

    /**
     * Runs a source call once initialization has succeeded. A closed latch fails the call, and a
     * ready latch runs it at once. Otherwise the call waits in a queue of at most 64; for example,
     * a 65th waiting call is rejected as retryable busy. The first queued call starts the starter
     * with complete and failed callbacks, and later calls only wait.
     */
    public final void initializeSource(FrameSizeController call, ResultCallback callback) {
        SourceChannelTask start = new SourceChannelTask(this, call, callback, 10);
        ErrorCallback onError = new ErrorCallback(this, callback);
        ReleaseLatch latch = this.initQueue;
        if (latch.closed) {
            onError.invoke(new AssetException("invalid_state", "Source host closed", false));
            return;
        }
        if (latch.ready) {
            start.invoke();
            return;
        }
        java.util.ArrayDeque queue = latch.queue;
        if (queue.size() >= 64) {
            onError.invoke(new AssetException("busy", "Source initialization queue is full", true));
            return;
        }
        queue.addLast(new QueuedTask(start, onError));
        if (latch.starting) {
            return;
        }
        latch.starting = true;
        try {
            latch.starter.invoke(
                    new CleanupHook(0, latch, ReleaseLatch.class, "complete", "complete()V", 0, 0, 1),
                    new SampleReaderAdapter(1, latch, ReleaseLatch.class, "failed",
                            "failed(Ljava/lang/Exception;)V", 0, 0, 5));
        } catch (Exception e) {
            // A synchronous throw from the starter fails the latch, which lets the queued calls be
            // failed instead of waiting forever.
            latch.fail(e);
        }
    }

    /**
     * Each preview gets the next generation number, taken before it is queued under stage
     * "preview".
     */
    public final void previewSource(FrameSizeController call, ResultCallback callback) {
        Map args = parseArguments(this, call, SetUtils.setOf(new String[]{"requestId", "sourceHandle"}));
        String requestId = ProfileCodec.requireValidString("requestId", args.get("requestId"));
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
        ShareRecord lease = leaseTable.getLease(sourceHandle);
        long generation = previewCounter += 1L;
        enqueueOrRun(this, callback, "preview",
                new PreviewTask(this, lease, generation, sourceHandle, callback, requestId), 4);
    }

    /**
     * Any active player is paused and released before the edit is queued, so playback does not
     * hold the source while the edit copy is made. The staging ref is shared with
     * EditBridgeCleanup so a failed or closed edit can discard what was staged.
     */
    public final void editSource(FrameSizeController call, ResultCallback callback) {
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle",
                parseArguments(this, call, SetUtils.setOf("sourceHandle")).get("sourceHandle"));
        ShareRecord lease = leaseTable.getLease(sourceHandle);
        EditorHolder editor = this.editCopyController;
        TextureVideoPlayer current = editor.activePlayer;
        if (current != null) {
            PlaybackState state = current.playbackState;
            state.paused = true;
            state.playing = false;
            current.displayInfo.setPlayWhenReady(false);
            editor.releasePlayer(current);
        }
        ObjectRef staging = new ObjectRef(0);
        enqueueVerification(callback, "edit", new EditBridgeCleanup(staging, this),
                new SourceWorkStep(this, lease, staging, sourceHandle, callback, 4));
    }

    /**
     * Starts a normalized editing copy. A replayed operationId returns its stored result.
     * Otherwise a "queued" status with zero progress is published, the table is trimmed, any
     * player is released, and the copy step is queued under stage "edit".
     */
    public final void normalizedEdit(FrameSizeController call, ResultCallback callback) {
        Long zero = 0L;
        Map args = parseArguments(this, call, SetUtils.setOf(new String[]{"sourceHandle", "operationId"}));
        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", args.get("sourceHandle"));
        String operationId = ProfileCodec.requireValidString("operationId", args.get("operationId"));
        ShareRecord lease = leaseTable.getLease(sourceHandle);
        Map existingResult = operationLedger.begin(operationId, "normalizedEdit", args);
        if (existingResult != null) {
            callback.success(existingResult);
            return;
        }
        Map status = MapUtils.mapOf(new KeyValue("operationId", operationId), new KeyValue("status", "queued"),
                new KeyValue("doneUs", zero), new KeyValue("totalUs", zero));
        ConcurrentHashMap statuses = this.normalizedEditStatus;
        statuses.put(operationId, status);
        // Keep the status table bounded by dropping finished entries once it grows past its limit.
        if (statuses.size() > 132) {
            Iterable entries = statuses.entrySet();
            ArrayList finished = new ArrayList<>();
            for (Object item : entries) {
                Map.Entry entry = (Map.Entry) item;
                if (CollectionUtils.contains(SetUtils.setOf(new String[]{"complete", "failed"}),
                        ((Map) entry.getValue()).get("status"))) {
                    finished.add(item);
                }
            }
            for (Map.Entry entry : (List<Map.Entry>) CollectionUtils.drop(statuses.size() - 132, finished)) {
                // The two-argument remove only deletes the entry if it still holds the value seen
                // in the scan, so an entry updated concurrently in the meantime survives.
                statuses.remove(entry.getKey(), entry.getValue());
            }
        }
        ObjectRef createdPending = new ObjectRef(0);
        try {
            EditorHolder editor = this.editCopyController;
            TextureVideoPlayer current = editor.activePlayer;
            if (current != null) {
                PlaybackState state = current.playbackState;
                state.paused = true;
                state.playing = false;
                current.displayInfo.setPlayWhenReady(false);
                editor.releasePlayer(current);
            }
            enqueueVerification(callback, "edit", new SourceChannelTask(createdPending, this, operationId, 14),
                    new CopyPreparationStep(this, lease, createdPending, operationId, sourceHandle, callback));
        } catch (Exception e) {
            cleanupNormalizedEdit(createdPending, this);
            logEditCopyFailure(this, operationId, toSourceError(e));
            throw e;
        }
    }

    /**
     * Rethrows any throwable unchanged without declaring it. The generic cast is unchecked, so
     * checked exceptions pass through methods that do not declare them. The return type lets
     * callers write "throw rethrow(thrown)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
