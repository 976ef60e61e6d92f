/*
 * A Kotlin Function0 that runs one of seventeen deferred operations, selected by an integer kind.
 * It holds three untyped slots whose types depend on the kind. Each branch casts the slots to that
 * kind's types and either returns Unit, returns a value, or throws. Among the branches are file
 * copies, export and registration guards, billing and plugin calls, reply forwarding and
 * source-record commits. Kind 10 hands a method call to dispatchSourceMethod, which routes it by
 * method name to the host controller and answers through a ResultCallback. Any Throwable, checked
 * or not, passes out of invoke unchanged through rethrow.
 */
package unnamed;

import android.net.Uri;

import com.chaquo.python.Python;

import dev.local.videoeditor.MainActivity;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The object is immutable once built, so the same instance can be invoked more than once. Each
 * call repeats the same branch against the same captured objects.
 */
public final class SourceChannelTask implements Function0 {
    /**
     * Branch selector read by invoke. 0 through 15 choose their own case, and every other value,
     * 16 included, runs the default source-commit branch.
     */
    public final int kind;
    /**
     * First captured object. Depending on kind it is a factory, registration, holder, controller,
     * store, callback or host, and invoke casts it without checking, so a mismatched kind throws
     * ClassCastException.
     */
    public final Object receiver;
    /**
     * Second captured object. Its type also depends on kind, and for some kinds it may be null
     * (the CancelToken of kinds 5 and 11).
     */
    public final Object argument;
    /**
     * Third captured object. Despite its name, it holds a callback only for some kinds. In others
     * it holds a File, an Exception, a session, a token or an operation id.
     */
    public final Object callback;

    /**
     * The argument order (receiver, argument, callback, kind) differs from the field order.
     * Callers must pass kind last.
     */
    public SourceChannelTask(Object receiver, Object argument, Object callback, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.callback = callback;
    }

    /**
     * Runs the branch chosen by kind. Everything runs inside one try so that any checked exception
     * can leave through rethrow, even though Function0.invoke declares none.
     */
    @Override
    public final Object invoke() {
        try {
            int kind = this.kind;
            // Used only by kind 3, as the truthy value in its readiness test.
            int enabled = 1;
            // Stays null in the branches that report an error through ErrorReporter or
            // PluginError. If those calls return instead of throwing, null is what the caller
            // receives.
            Object result = null;
            switch (kind) {
                // Copies the content of a Uri into a target File through the cache factory.
                case 0:
                    {
                        CacheFactory factory = (CacheFactory) this.receiver;
                        Uri uri = (Uri) this.argument;
                        File file = (File) this.callback;
                        try {
                            factory.copyUriToFile(uri, file);
                        } catch (Throwable failure) {
                            // A failed copy leaves no partial file behind.
                            file.delete();
                            // The original Throwable is rethrown after the cleanup, so callers
                            // still see the copy error rather than a generic one.
                            throw failure;
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                // Guard that lets an export proceed only while every condition still holds. The
                // registration must be active, the export job's status must be ACTIVE, and the job
                // must not be cancelled. It must also still be the session's current export, and
                // the thread must not be interrupted. Failing any one of these reaches the
                // cancelled error.
                case 1:
                    {
                        Registration registration = (Registration) this.receiver;
                        ObjectRef holder = (ObjectRef) this.argument;
                        PreviewSession previewSession = (PreviewSession) this.callback;
                        if (registration.isActive()) {
                            Object exportJob = holder.value;
                            if (exportJob == null) {
                                // The holder is a late-initialised reference. Reading it while it
                                // is still null is reported as an uninitialised exportJob instead
                                // of a NullPointerException.
                                GainmapUtils.throwUninitialized("exportJob");
                                throw null;
                            }
                            if (((AtomicReference) ((TempFile) exportJob).status.value).get() == TransactionState.ACTIVE) {
                                Object exportJob2 = holder.value;
                                if (exportJob2 == null) {
                                    GainmapUtils.throwUninitialized("exportJob");
                                    throw null;
                                }
                                if (!((TempFile) exportJob2).cancelled) {
                                    TempFile activeExport = previewSession.exportJob;
                                    Object exportJob3 = holder.value;
                                    if (exportJob3 == null) {
                                        GainmapUtils.throwUninitialized("exportJob");
                                        throw null;
                                    }
                                    // Identity comparison. A newer export that replaced this one
                                    // on the session makes the check fail even if both jobs are
                                    // active.
                                    if (activeExport == (TempFile) exportJob3 && !Thread.currentThread().isInterrupted()) {
                                        return kotlin.Unit.INSTANCE;
                                    }
                                }
                            }
                        }
                        // Reached by every failed condition above. The message says cancelled
                        // whichever check failed.
                        ErrorReporter.raiseError(0, "cancelled", "Export cancelled before registration");
                        return result;
                    }
                // Reports an export failure only when the job is not cancelled and is still the
                // session's current export. A superseded or cancelled job's exception is dropped
                // and the branch returns Unit.
                case 2:
                    {
                        ObjectRef holder = (ObjectRef) this.receiver;
                        PreviewSession previewSession = (PreviewSession) this.argument;
                        Exception failure = (Exception) this.callback;
                        Object exportJob = holder.value;
                        if (exportJob == null) {
                            GainmapUtils.throwUninitialized("exportJob");
                            throw null;
                        }
                        if (!((TempFile) exportJob).cancelled) {
                            TempFile activeExport = previewSession.exportJob;
                            Object exportJob2 = holder.value;
                            if (exportJob2 == null) {
                                GainmapUtils.throwUninitialized("exportJob");
                                throw null;
                            }
                            TempFile job = (TempFile) exportJob2;
                            if (activeExport == job) {
                                // The exception's toString becomes the message, so its class name
                                // and text both reach the error.
                                PreviewSession.failExport(previewSession, job, new AssetException("export_failed", failure.toString(), true));
                            }
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                // Runs onReady with the billing launcher when it exists and is usable. Otherwise
                // it answers the callback with billing_store_unavailable.
                case 3:
                    {
                        BillingConnector controller = (BillingConnector) this.receiver;
                        Function1 onReady = (Function1) this.argument;
                        ResultCallback callback = (ResultCallback) this.callback;
                        BillingLauncher launcher = controller.lifecycle;
                        // Trace: a null launcher gives 0, so an error. connected true gives 1
                        // without calling isReady. connected false with isReady false gives 0, so
                        // an error. Only connected false with isReady true also gives 1.
                        if ((launcher == null || !(launcher.connected ? true : launcher.isReady()) ? 0 : enabled) != 0) {
                            onReady.invoke(launcher);
                        } else {
                            callback.error("billing_store_unavailable", null, null);
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                // Passes the call options and callback to the asset store's handleCall and returns
                // Unit. The store itself answers the callback.
                case 4:
                    {
                        AssetStore store = (AssetStore) this.receiver;
                        FrameSizeController options = (FrameSizeController) this.argument;
                        ResultCallback callback = (ResultCallback) this.callback;
                        int defaultIndex = MainActivity.STABILITY;
                        store.handleCall(options, callback);
                        return kotlin.Unit.INSTANCE;
                    }
                // While the registration is active, releases the download for the given token, if
                // there is one, and returns Unit. A null token is allowed and just skips the
                // release. A closed registration reports invalid_state instead.
                case 5:
                    {
                        Registration registration = (Registration) this.receiver;
                        CancelToken token = (CancelToken) this.argument;
                        AssetStore store = (AssetStore) this.callback;
                        if (registration.isActive()) {
                            if (token != null) {
                                store.downloads.releaseDownload(token);
                            }
                            result = kotlin.Unit.INSTANCE;
                        } else {
                            ErrorReporter.raiseError(0, "invalid_state", "Host closed");
                        }
                        return result;
                    }
                // Forwards an error code to billing callbacks. The exception's toString is the
                // message and there are no details.
                case 6:
                    ((BillingCallbacks) this.receiver).error((String) this.argument, ((Exception) this.callback).toString(), null);
                    return kotlin.Unit.INSTANCE;
                // Same forwarding as kind 6, but to a ResultCallback.
                case 7:
                    ((ResultCallback) this.receiver).error((String) this.argument, ((Exception) this.callback).toString(), null);
                    return kotlin.Unit.INSTANCE;
                // Resolves a plugin request through the embedded Python runtime. It checks, in
                // order, that the runtime is supported, that the active module is not withdrawn
                // and that an operation is running. It also checks that the request id was not
                // already begun. The reply map is every key Python returned except ok.
                case 8:
                    {
                        ModuleManager manager = (ModuleManager) this.receiver;
                        String requestId = (String) this.argument;
                        String payload = (String) this.callback;
                        // Start-up must come before the supported flag is read. The flag is static
                        // and is checked right after this call.
                        manager.ensureStarted();
                        if (ModuleManager.supported) {
                            ActivePreviousState state = ModuleManager.activeState;
                            if (state != null) {
                                ModuleArtifact module = state.active;
                                if (module != null && manager.isWithdrawn(module)) {
                                    PluginError.raise("module_withdrawn");
                                    return result;
                                }
                            }
                            FrameSizeController operation = manager.activeOperation;
                            if (operation != null) {
                                // begin_request returns false for an id Python already knows,
                                // which ends as duplicate_request. The request is only resolved
                                // when this returns true.
                                if (Python.getInstance().getModule("betheclip_module").callAttr("begin_request", requestId)
                                        .toBoolean()) {
                                    // If the operation was cancelled or the manager shut down
                                    // between the earlier checks and here, Python is told to
                                    // cancel the request before resolve runs on it.
                                    if (((AtomicBoolean) operation.value).get() || manager.shutdown.get()) {
                                        Python.getInstance().getModule("betheclip_module").callAttr("cancel", requestId);
                                    }
                                    JSONObject object = ModuleManager.callPython("resolve", requestId, payload);
                                    // Cancellation is checked again after resolve returns. A
                                    // result produced for an operation cancelled meanwhile is
                                    // discarded and reported as cancelled, even if it succeeded.
                                    if (!((AtomicBoolean) operation.value).get()) {
                                        if (!object.optBoolean("ok")) {
                                            // The Python error string becomes the PluginError
                                            // code. resolve_failed is used when the result has no
                                            // error key.
                                            throw new PluginError(Objects.requireNonNull(object.optString("error",
                                                    "resolve_failed")));
                                        }
                                        LinkedHashMap decoded = ModuleManager.jsonToMap(object);
                                        LinkedHashMap resolved = new LinkedHashMap<>();
                                        result = resolved;
                                        // The reply keeps the decoded order but drops the ok flag.
                                        // For example, {ok: true, url: "a", size: 3} becomes {url:
                                        // "a", size: 3}.
                                        for (Map.Entry entry : (Set<Map.Entry>) decoded.entrySet()) {
                                            if (!Equality.areEqual((String) entry.getKey(), "ok")) {
                                                resolved.put(entry.getKey(), entry.getValue());
                                            }
                                        }
                                    } else {
                                        PluginError.raise("cancelled");
                                    }
                                } else {
                                    PluginError.raise("duplicate_request");
                                }
                            } else {
                                PluginError.raise("cancelled");
                            }
                        } else {
                            PluginError.raise("runtime_unsupported");
                        }
                        return result;
                    }
                // The slot is released before the action runs, so the action can already claim
                // that slot again. If the action throws, the slot stays released.
                case 9:
                    {
                        Function0 action = (Function0) this.receiver;
                        SourceHostController.releaseSlot((Holder) this.argument, (SourceHostController) this.callback);
                        action.invoke();
                        return kotlin.Unit.INSTANCE;
                    }
                case 10:
                    return dispatchSourceMethod();
                // ensureOpen comes first, so a closed host throws before the ledger is touched.
                // The operation is then marked finished, and only afterwards is the staging state
                // of the token, if any, checked.
                case 11:
                    {
                        SourceHostController host = (SourceHostController) this.receiver;
                        String key = (String) this.argument;
                        CancelToken token = (CancelToken) this.callback;
                        host.ensureOpen();
                        host.operationLedger.finish(key);
                        if (token != null) {
                            host.channel.checkStagingState(token);
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                // The registration is checked for an open operation before the task runs, so a
                // task whose operation has closed never starts.
                case 12:
                    {
                        SourceHostController host = (SourceHostController) this.receiver;
                        Registration registration = (Registration) this.argument;
                        AssetTask task = (AssetTask) this.callback;
                        host.ensureOperationOpen(registration);
                        task.invoke();
                        return kotlin.Unit.INSTANCE;
                    }
                case 13:
                    {
                        SourceHostController host = (SourceHostController) this.receiver;
                        // Removing the reply from pendingReplies means each key is answered at
                        // most once. A second call with the same key, or a key that was never
                        // registered, does nothing.
                        String key = (String) this.argument;
                        SourceDocumentShareSaved share = (SourceDocumentShareSaved) this.callback;
                        BillingCallbacks reply = (BillingCallbacks) host.pendingReplies.remove(key);
                        if (reply != null) {
                            reply.success(share.toMap());
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                // Cleans up the normalized editing copy first, then logs a cancelled failure for
                // its owner key. The log therefore describes a copy that is already gone.
                case 14:
                    {
                        ObjectRef holder = (ObjectRef) this.receiver;
                        SourceHostController host = (SourceHostController) this.argument;
                        String ownerKey = (String) this.callback;
                        SourceHostController.cleanupNormalizedEdit(holder, host);
                        SourceHostController.logEditCopyFailure(host, ownerKey, new AssetException("cancelled", "Editing-copy owner closed", false));
                        return kotlin.Unit.INSTANCE;
                    }
                // Commits a prepared source into the source cache. All file checks and renames run
                // under the store's lock, so two commits for the same store cannot interleave. The
                // ledger entry and the result are built after the lock is released.
                case 15:
                    {
                        SourceHostController host = (SourceHostController) this.receiver;
                        PreparedFile preparedFile = (PreparedFile) this.argument;
                        String operationId = (String) this.callback;
                        SourceStore sourceStore = host.sourceCache();
                        synchronized (sourceStore) {
                            File file = sourceStore.incomingFile(preparedFile.record.sourceId);
                            // The incoming copy must be the exact file that was prepared and still
                            // hold its size and modification time. A file replaced or touched
                            // since preparation is rejected as asset_content_mismatch.
                            if (!file.equals(preparedFile.copy.copyFile) || file.length() != preparedFile.record.content.byteCount || file.lastModified() != preparedFile.modified) {
                                throw new AssetException("asset_content_mismatch", "Original incoming copy changed before commit",
                                        false);
                            }
                            SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
                            File file1 = sourceStore.managedFile(preparedFile.record.sourceId);
                            // An existing managed file or an existing record means this source was
                            // already moved or committed. Each case has its own error, and neither
                            // overwrites anything.
                            if (file1.exists()) {
                                throw new AssetException("io_error", "Managed source destination already exists", false);
                            }
                            File file2 = sourceStore.recordFile(preparedFile.record.sourceId, "record");
                            if (file2.exists()) {
                                throw new AssetException("invalid_state", "Source already committed", false);
                            }
                            // Renaming record.tmp to record is the commit point. The temp file
                            // must be the store's own record.tmp for this source, so a temporary
                            // elsewhere can never become the record.
                            if (!preparedFile.temporary.equals(sourceStore.recordFile(preparedFile.record.sourceId, "record.tmp")) || !preparedFile.temporary.renameTo(file2)) {
                                throw new AssetException("io_error", "Cannot atomically commit source record", false);
                            }
                            try {
                                sourceStore.recoverReservation(file, file1, preparedFile.record.sourceId);
                            } catch (Exception failure) {
                                // If the move fails while the incoming file still exists and no
                                // reserved marker remains, the record written just before is
                                // deleted. That leaves the source uncommitted, and the original
                                // failure is rethrown.
                                if (file.exists() && !sourceStore.recordFile(preparedFile.record.sourceId, "reserved").exists()) {
                                    file2.delete();
                                }
                                throw failure;
                            }
                            // Once the move succeeds, the reserved marker and the preparation lock
                            // file are removed. They are only needed while the commit is still in
                            // progress.
                            sourceStore.recordFile(preparedFile.record.sourceId, "reserved").delete();
                            preparedFile.copy.lockFile.delete();
                        }
                        host.operationLedger.recordCommitted(operationId, preparedFile.record.sourceId);
                        // The false flag separates this cache's handle result from the document
                        // cache result built by the default branch.
                        return host.buildHandleResult(preparedFile.record, false);
                    }
                // Same commit sequence as kind 15, but for the document cache. It moves the file
                // with commitReservation and builds the handle result with the flag true. Every
                // kind not listed above lands here.
                default:
                    {
                        SourceHostController host = (SourceHostController) this.receiver;
                        SaveRequest options = (SaveRequest) this.argument;
                        String operationId = (String) this.callback;
                        AssetSourceStore media = host.documentCache();
                        synchronized (media) {
                            File file = media.incomingFile(options.record.sourceId);
                            // The same identity, size and timestamp check as kind 15, against the
                            // incoming file and timestamp captured in the save request.
                            if (!file.equals(options.incoming.file) || file.length() != options.record.content.byteCount || file.lastModified() != options.lastModified) {
                                throw new AssetException("asset_content_mismatch", "Original incoming copy changed before commit",
                                        false);
                            }
                            SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
                            File file1 = media.managedFile(options.record.sourceId);
                            if (file1.exists()) {
                                throw new AssetException("io_error", "Managed source destination already exists", false);
                            }
                            File file2 = media.recordFile(options.record.sourceId, "record");
                            if (file2.exists()) {
                                throw new AssetException("invalid_state", "Source already committed", false);
                            }
                            // As in kind 15, the rename from record.tmp to record is the only step
                            // that makes the commit visible.
                            if (!options.recordTemp.equals(media.recordFile(options.record.sourceId, "record.tmp")) || !options.recordTemp.renameTo(file2)) {
                                throw new AssetException("io_error", "Cannot atomically commit source record", false);
                            }
                            try {
                                media.commitReservation(file, file1, options.record.sourceId);
                            } catch (Exception failure) {
                                // Rollback condition: the incoming file still exists and the
                                // reserved marker is gone. Only then is the new record deleted,
                                // before the failure is rethrown.
                                if (file.exists() && !media.recordFile(options.record.sourceId, "reserved").exists()) {
                                    file2.delete();
                                }
                                throw failure;
                            }
                            media.recordFile(options.record.sourceId, "reserved").delete();
                            options.incoming.lockFile.delete();
                        }
                        // The operation ledger learns of the commit only after the lock is
                        // released and the markers are cleaned up.
                        host.operationLedger.recordCommitted(operationId, options.record.sourceId);
                        return host.buildHandleResult(options.record, true);
                    }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Routes one platform method call by name to the host controller. It parses and checks the
     * arguments, then answers through the ResultCallback or defers the work with enqueueOrRun. Any
     * exception thrown on the way is turned into an error reply by reportFailure, which gets a
     * category worked out from the method name.
     */
    private final Object dispatchSourceMethod() {
        SourceHostController host = (SourceHostController) this.receiver;
        FrameSizeController options = (FrameSizeController) this.argument;
        ResultCallback callback = (ResultCallback) this.callback;
        // An empty set of keys, given to parseArguments by the methods that take no arguments.
        EmptySet emptyKeys = EmptySet.INSTANCE;
        FileLockStore lockStore = host.storageRoot;
        SourceLeaseRegistry leaseRegistry = host.leaseTable;
        DownloadImportManager importManager = host.channel;
        ConcurrentHashMap preparations = host.operationResults;
        ConcurrentHashMap editingCopies = host.normalizedEditStatus;
        EditorHolder editorHolder = host.editCopyController;
        Set receiverOps = SourceHostController.INTERNAL_VALIDATION_METHODS;
        String methodName = (String) options.name;
        // Methods in this set are never run. They always end in an unsupported_feature error
        // reported under the share category, before ensureOpen is called.
        if (receiverOps.contains(methodName)) {
            try {
                int defaultFlags = AllowedKeys.defaultFlags;
                int flags = host.activity.getApplicationInfo().flags;
                throw new FeatureUnavailableException("unsupported_feature", "Internal source receiver validation unavailable");
            } catch (Exception failure) {
                SourceHostController.reportFailure(host, callback, failure, "share", null, 24);
            }
            return kotlin.Unit.INSTANCE;
        }
        try {
            // Runs before any method is routed. A closed host throws here, and the catch below
            // turns that into an error reply for every method name.
            host.ensureOpen();
            // A switch on String hashes. Each case confirms the exact name with equals, so a name
            // whose hash matches but whose text differs just breaks. Such a name, like any
            // unlisted name, returns without calling the callback.
            int hashCode = methodName.hashCode();
            switch (hashCode) {
                case -2118500815:
                    if (!methodName.equals("prepareSourceForEditing")) break;
                    host.editSource(options, callback); break;
                case -2031430522:
                    if (!methodName.equals("verifySourceShareDocument")) break;
                    host.verifyDocumentSave(options, callback); break;
                // The V2 allocation sizes the staging budget from the usable space of the import
                // root. It also takes its timeout from the source resource policy, unlike the V1
                // allocation below.
                case -1745671940:
                    {
                        if (!methodName.equals("allocateSourceDownloadV2")) break;
                        SourceHostController.parseArguments(host, options, emptyKeys);
                        SourceResourcePolicy policy = host.timeoutConfig;
                        CancelToken token;
                        // The usable-space reading and the staging creation share one lock on the
                        // import manager. Two allocations therefore never compute a budget from
                        // the same free-space figure.
                        synchronized (importManager) {
                            token = importManager.createStaging(2, policy.computeBudget(((File) importManager.rootDirectory).getUsableSpace()),
                                    policy.operationTimeoutMs);
                        }
                        String tokenValue = token.id;
                        KeyValue tokenEntry = new KeyValue("token", tokenValue);
                        String absolutePath = token.file.getAbsolutePath();
                        KeyValue pathEntry = new KeyValue("path", absolutePath);
                        Long maxBytes = token.maxBytes;
                        // The reply carries the staging token, the absolute path to write to, and
                        // the byte limit.
                        callback.success(MapUtils.mapOf(tokenEntry, pathEntry, new KeyValue("maxBytes", maxBytes))); break;
                    }
                case -1483389723:
                    if (!methodName.equals("cancelSourceShareDocument")) break;
                    host.cancelDocumentSave(options, callback); break;
                // The V1 and V2 record listings take the same path. Neither accepts arguments, and
                // both defer the listing to a kind-1 DispatchingFunction.
                case -1202259543:
                    if (!methodName.equals("listSourceRecords")) break;
                    SourceHostController.parseArguments(host, options, emptyKeys);
                    SourceHostController.enqueueOrRun(host, callback, null, new DispatchingFunction(host, options, callback, 1), 6); break;
                // sourceId is parsed and checked before the work is queued, so bad arguments are
                // rejected right away and nothing is queued. The V1 and V2 restore names behave
                // the same.
                case -768637879:
                    {
                        if (!methodName.equals("restoreSource")) break;
                        Map map2 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("sourceId"));
                        String sourceId = ProfileCodec.requireValidString("sourceId", map2.get("sourceId"));
                        SourceHostController.enqueueOrRun(host, callback, null, new RestoreLambda(options, host, sourceId, callback, 2), 6); break;
                    }
                // Archives a library source. With deleteLocalFiles false or absent, it only queues
                // the archive task. With deleteLocalFiles true, it first deletes the private media
                // file itself and answers directly. It does that only when nothing is busy and
                // nothing references the source, and this path does not queue the archive task.
                case -199959788:
                    {
                        if (!methodName.equals("archiveLibrarySource")) break;
                        Set sourceIdKeys = MediaExportSupport.singletonSet("sourceId");
                        Set localKeys = SetUtils.setOf(new String[]{"deleteLocalFiles", "protectedLocatorKeys"});
                        // sourceId comes from the first key set. deleteLocalFiles and
                        // protectedLocatorKeys are the keys of the second set.
                        Map fields = ProfileCodec.requirePresentationFields(options.value, sourceIdKeys, localKeys);
                        String sourceId = ProfileCodec.requireValidString("sourceId", fields.get("sourceId"));
                        Object deleteOption = fields.get("deleteLocalFiles");
                        if (deleteOption == null) {
                            deleteOption = Boolean.FALSE;
                        }
                        // Only a real Boolean is accepted. A string "true" or the number 1 is
                        // rejected as invalid_argument.
                        if (!(deleteOption instanceof Boolean)) {
                            throw new AssetException("invalid_argument", "Invalid local deletion option", false);
                        }
                        if ((Boolean) deleteOption) {
                            // Local deletion is refused as busy while a verification is running, a
                            // picker is pending, or the picker hook reports work in progress.
                            if (host.activeVerifications != 0 || host.pendingPicker != null
                                    || (Boolean) host.pickerBusyCheck.invoke()) {
                                throw new AssetException("busy", "Source work is active", true);
                            }
                            ShareRecord record = host.editCache().findRecord(sourceId);
                            Object protectedKeys = fields.get("protectedLocatorKeys");
                            // A source that is a SourceRecord needs its locator checked against
                            // the caller's protected list, so in that case the list is required.
                            if (record instanceof SourceRecord && !(protectedKeys instanceof List)) {
                                throw new AssetException("reference_check_required", "Shared source needs an asset registry check", false);
                            }
                            // Protected locators must be a list of short strings
                            locatorsValid: {
                                // A null list is valid here only for records that are not
                                // SourceRecords. The check just above already rejected a null list
                                // for those.
                                if (protectedKeys != null) {
                                    locatorsInvalid: {
                                        if (protectedKeys instanceof List) {
                                            Iterable items = (Iterable) protectedKeys;
                                            // An empty list passes without iteration. A non-empty
                                            // list passes only if every element is a String of at
                                            // most 128 characters. A single bad element, or a
                                            // value that is not a List, reaches the
                                            // invalid_argument throw.
                                            if (items instanceof Collection && ((Collection) items).isEmpty()) {
                                                break locatorsValid;
                                            }
                                            for (Object element : items) {
                                                if (element instanceof String && ((String) element).length() <= 128) {
                                                    continue;
                                                }
                                                break locatorsInvalid;
                                            }
                                            break locatorsValid;
                                        }
                                    }
                                    throw new AssetException("invalid_argument", "Invalid protected locators", false);
                                }
                            }
                            referenced: {
                                if (record instanceof SourceRecord) {
                                    // The cast is safe for a SourceRecord because the check above
                                    // required a List for it. A locator in the protected list
                                    // skips all deletion and ends in source_in_use.
                                    if (((List) protectedKeys).contains(((SourceRecord) record).locatorKey)) {
                                        break referenced;
                                    }
                                }
                                int inUse;
                                // The lease map is scanned under the registry lock, so no lease
                                // can be added or released while it is read. inUse becomes 1 at
                                // the first lease whose sourceId equals this one.
                                synchronized (leaseRegistry) {
                                    Collection leaseValues = leaseRegistry.leases.values();
                                    scanned: {
                                        noLease: {
                                            // An empty lease collection goes straight to inUse 0
                                            // without creating an iterator.
                                            if (leaseValues == null || !leaseValues.isEmpty()) {
                                                Iterator iterator = leaseValues.iterator();
                                                boolean matches;
                                                do {
                                                    if (!iterator.hasNext()) {
                                                        break noLease;
                                                    }
                                                    matches = Equality.areEqual(((ShareRecord) iterator.next()).sourceId(), sourceId);
                                                } while (!matches);
                                                inUse = 1;
                                                break scanned;
                                            }
                                        }
                                        inUse = 0;
                                    }
                                }
                                // Media is deleted only when no lease holds the source and the
                                // handoff ledger has no reference to it. Any other case falls
                                // through to source_in_use.
                                if (inUse == 0 && !host.handoffLedger.isReferenced(sourceId)) {
                                    File mediaFile = host.editCache().resolveFile(record);
                                    RegularFiles.require(mediaFile);
                                    // The source is marked hidden before its media file is
                                    // deleted, so it is not shown as available once the file is
                                    // gone.
                                    lockStore.markHidden(sourceId);
                                    if (mediaFile.delete()) {
                                        KeyValue[] entries = new KeyValue[2];
                                        entries[0] = new KeyValue("sourceId", sourceId);
                                        Boolean archived = Boolean.TRUE;
                                        entries[1] = new KeyValue("archived", archived);
                                        callback.success(MapUtils.mapOf(entries)); break;
                                    }
                                    // The delete failed, so the hidden marker is removed to make
                                    // the source visible again. If even that removal fails, the
                                    // reply is a visibility io_error instead of the deletion
                                    // error.
                                    synchronized (lockStore) {
                                        File hiddenFile = lockStore.markerFile(sourceId, false);
                                        if (hiddenFile.exists() && !hiddenFile.delete()) {
                                            throw new AssetException("io_error", "Cannot restore source visibility", false);
                                        }
                                    }
                                    throw new AssetException("io_error", "Cannot remove private source media", false);
                                }
                            }
                            throw new AssetException("source_in_use", "Source has a project reference or an active lease", true);
                        }
                        // The deferred archive task, with no local deletion. It is also reached
                        // when deleteLocalFiles is false.
                        SourceHostController.enqueueOrRun(host, callback, null, new DispatchingFunction(host, sourceId, callback, 2), 6); break;
                    }
                // The V2 and V1 choose methods both call chooseSource. They differ only in the
                // failure category, which is receive for both.
                case -161583387:
                    if (!methodName.equals("chooseSourceVideoV2")) break;
                    host.chooseSource(options, callback); break;
                case -25215483:
                    if (!methodName.equals("listSourceRecordsV2")) break;
                    SourceHostController.parseArguments(host, options, emptyKeys);
                    SourceHostController.enqueueOrRun(host, callback, null, new DispatchingFunction(host, options, callback, 1), 6); break;
                case 73375909:
                    {
                        if (!methodName.equals("restoreSourceV2")) break;
                        Map map3 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("sourceId"));
                        String sourceId2 = ProfileCodec.requireValidString("sourceId", map3.get("sourceId"));
                        SourceHostController.enqueueOrRun(host, callback, null, new RestoreLambda(options, host, sourceId2, callback, 2), 6); break;
                    }
                case 133995457:
                    if (!methodName.equals("shareSourceVideo")) break;
                    host.shareSource(options, callback); break;
                // Releases a lease by handle and passes editorHolder's uses(String) check along as
                // a callback. The reply is an empty success whatever the release did.
                case 188197834:
                    {
                        if (!methodName.equals("releaseSourceHandle")) break;
                        Map map4 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("sourceHandle"));
                        String sourceHandle = ProfileCodec.requireValidString("sourceHandle", map4.get("sourceHandle"));
                        leaseRegistry.release(sourceHandle, new SampleReaderAdapter(1, editorHolder, EditorHolder.class, "uses", "uses(Ljava/lang/String;)Z", 0, 0, 4));
                        callback.success(null); break;
                    }
                case 215476044:
                    if (!methodName.equals("verifySourceSharePreparation")) break;
                    host.verifySharePreparation(options, callback); break;
                case 222049947:
                    {
                        if (!methodName.equals("readSourceThumbnail")) break;
                        Map fields = SourceHostController.parseArguments(host, options,
                                SetUtils.setOf(new String[]{"requestId", "sourceId", "sha256"}));
                        String requestId = ProfileCodec.requireValidString("requestId", fields.get("requestId"));
                        String sourceId = ProfileCodec.requireValidString("sourceId", fields.get("sourceId"));
                        Object digestValue = fields.get("sha256");
                        String sha256 = digestValue instanceof String ? (String) digestValue : null;
                        // The fingerprint must be exactly 64 lowercase hex characters. An
                        // uppercase digest, a shorter string or a non-string value is rejected
                        // before the thumbnail work is queued.
                        if (sha256 == null || !Pattern.compile("[0-9a-f]{64}").matcher(sha256).matches()) {
                            throw new AssetException("invalid_argument", "Invalid source fingerprint", false);
                        }
                        SourceWorkStep thumbnailTask = new SourceWorkStep(host, sourceId, sha256, callback, requestId);
                        // The thumbnail step is queued under the thumbnail key, unlike the list
                        // and restore tasks, which pass null.
                        SourceHostController.enqueueOrRun(host, callback, "thumbnail", thumbnailTask, 4); break;
                    }
                case 443833669:
                    {
                        if (!methodName.equals("sourceSharePreparationStatus")) break;
                        Map map5 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("operationId"));
                        String operationId = ProfileCodec.requireValidString("operationId", map5.get("operationId"));
                        // Returns the stored status map for the operation unchanged. An id that
                        // was never recorded, or whose entry was removed, is an invalid_argument
                        // error.
                        Map map6 = (Map) preparations.get(operationId);
                        if (map6 == null) {
                            throw new AssetException("invalid_argument", "Unknown sharing preparation", false);
                        }
                        callback.success(map6); break;
                    }
                case 577728291:
                    if (!methodName.equals("createSourceShareDocument")) break;
                    host.startDocumentSave(options, callback); break;
                // Three hashes share one block, and the name is then checked against all three
                // preview commands. Only seek also requires positionUs.
                case 1144436951:
                case 1679640665:
                case 946500501:
                    {
                        if (!methodName.equals("seekSourcePreview") && !methodName.equals("pauseSourcePreview")
                                && !methodName.equals("playSourcePreview")) break;
                        Map map = SourceHostController.parseArguments(host, options, methodName.equals("seekSourcePreview")
                                ? SetUtils.setOf(new String[]{"requestId", "previewId", "positionUs"})
                                : SetUtils.setOf(new String[]{"requestId", "previewId"}));
                        String requestId = ProfileCodec.requireValidString("requestId", map.get("requestId"));
                        String previewId = ProfileCodec.requireValidString("previewId", map.get("previewId"));
                        if (methodName.equals("playSourcePreview")) {
                            editorHolder.play(previewId, host.cleanupHook);
                        } else if (methodName.equals("pauseSourcePreview")) {
                            TextureVideoPlayer player = editorHolder.requirePreview(previewId);
                            // Pausing sets paused and clears playing before turning off
                            // play-when-ready. The published state then matches the player.
                            PlaybackState playbackState = player.playbackState;
                            playbackState.paused = true;
                            playbackState.playing = false;
                            player.displayInfo.setPlayWhenReady(false);
                            editorHolder.publishState(player);
                        } else {
                            editorHolder.seek(ProfileCodec.requireIntegerValue("positionUs", map.get("positionUs")), previewId);
                        }
                        // accepted is sent only after the play, pause or seek call returns. A
                        // failure there goes to the catch and gets the preview category.
                        KeyValue[] entries = new KeyValue[3];
                        entries[0] = new KeyValue("requestId", requestId);
                        entries[1] = new KeyValue("previewId", previewId);
                        Boolean accepted = Boolean.TRUE;
                        entries[2] = new KeyValue("accepted", accepted);
                        callback.success(MapUtils.mapOf(entries)); break;
                    }
                case 1150460730:
                    {
                        if (!methodName.equals("cancelSourceImport")) break;
                        Map map7 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("operationId"));
                        String operationId2 = ProfileCodec.requireValidString("operationId", map7.get("operationId"));
                        // The ledger decides the outcome. Only a status of cancelled triggers the
                        // cleanup below. The ledger's map is the reply whatever the status was.
                        Map map8 = host.operationLedger.cancel(operationId2);
                        if (Equality.areEqual(map8.get("status"), "cancelled")) {
                            BinaryDispatchFunction dispatch2 = new BinaryDispatchFunction(18);
                            // computeIfPresent updates the status entries only for operations that
                            // already have one. An id with no preparation or editing copy gets no
                            // new entry.
                            preparations.computeIfPresent(operationId2, new MapFunctionAdapter(dispatch2, 0));
                            BinaryDispatchFunction dispatch4 = new BinaryDispatchFunction(19);
                            editingCopies.computeIfPresent(operationId2, new MapFunctionAdapter(dispatch4, 1));
                            // Removing the download request first means a later cancel for the
                            // same operation finds no token and does not cancel the download
                            // twice.
                            CancelToken token2 = (CancelToken) host.downloadRequests.remove(operationId2);
                            if (token2 != null) {
                                importManager.cancelDownload(token2.id);
                            }
                            MediaUtil pendingValue = host.pendingPicker;
                            SourceRequest pending = pendingValue instanceof SourceRequest ? (SourceRequest) pendingValue : null;
                            // Only the picker started by this operation is dismissed
                            if (pending != null && pending.operationId.equals(operationId2)) {
                                // pendingPicker is cleared before the picker's caller is answered,
                                // so a new choose call can start right away. A failure from
                                // finishActivity is ignored once the reply has been sent.
                                host.pendingPicker = null;
                                pending.reply.error("cancelled", "Source selection cancelled", null);
                                try {
                                    host.activity.finishActivity(pending.requestCode);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        callback.success(map8); break;
                    }
                case 887567968:
                    {
                        if (!methodName.equals("allocateSourceDownload")) break;
                        SourceHostController.parseArguments(host, options, emptyKeys);
                        // The V1 staging: kind 1, with the manager's fixed size limit and timeout.
                        CancelToken token = importManager.createDownloadStaging();
                        callback.success(MapUtils.mapOf(new KeyValue("token", token.id),
                                new KeyValue("path", token.file.getAbsolutePath()), new KeyValue("maxBytes", token.maxBytes))); break;
                    }
                case 1175249545:
                    if (!methodName.equals("chooseSourceVideo")) break;
                    host.chooseSource(options, callback); break;
                case 1221734236:
                    if (!methodName.equals("completeSourceDownload")) break;
                    host.downloadSource(options, callback); break;
                case 1285611779:
                    if (!methodName.equals("openSourcePreview")) break;
                    host.previewSource(options, callback); break;
                case 1527296648:
                    if (!methodName.equals("prepareNormalizedSourceForEditing")) break;
                    host.normalizedEdit(options, callback); break;
                case 1560531704:
                    if (!methodName.equals("completeSourceDownloadV2")) break;
                    host.downloadArtifact(options, callback); break;
                case 1823684981:
                    if (!methodName.equals("prepareSourceForSharing")) break;
                    host.prepareShare(options, callback); break;
                // Returns the stored editing-copy status map, or invalid_argument for an unknown
                // operation id.
                case 1967919662:
                    {
                        if (!methodName.equals("normalizedSourceEditStatus")) break;
                        Map map9 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("operationId"));
                        String operationId3 = ProfileCodec.requireValidString("operationId", map9.get("operationId"));
                        Map map10 = (Map) editingCopies.get(operationId3);
                        if (map10 == null) {
                            throw new AssetException("invalid_argument", "Unknown editing-copy operation", false);
                        }
                        callback.success(map10); break;
                    }
                case 1991218197:
                    {
                        if (!methodName.equals("closeSourcePreview")) break;
                        Map map11 = SourceHostController.parseArguments(host, options, MediaExportSupport.singletonSet("previewId"));
                        String previewId2 = ProfileCodec.requireValidString("previewId", map11.get("previewId"));
                        // An id that does not fit the preview naming pattern is rejected as
                        // invalid_state before the active player is looked at.
                        if (!MediaFileNames.SOURCE_PREVIEW_PATTERN.matches(previewId2)) {
                            throw new AssetException("invalid_state", "Invalid source preview identity", false);
                        }
                        TextureVideoPlayer activePreview = editorHolder.activePlayer;
                        // Only the active preview can be closed. Closing an id that is not active,
                        // or closing when none is open, still gets an empty success.
                        if (Equality.areEqual(activePreview != null ? activePreview.id : null, previewId2)) {
                            editorHolder.closeActive();
                        }
                        callback.success(null); break;
                    }
                default:
                    break;
            }
        } catch (Exception failure) {
            // The error category comes from the name, checked in order. verifySourceShareDocument
            // gives document_verify and other ShareDocument names give document_copy. Preview
            // names give preview and the three edit methods give edit. Allocations give storage,
            // complete methods give validate and choose methods give receive. Everything else, for
            // example listSourceRecords or releaseSourceHandle, gives restore.
            SourceHostController.reportFailure(host, callback, failure,
                    methodName.contains("ShareDocument") ? methodName.startsWith("verify") ? "document_verify" : "document_copy"
                    : methodName.contains("Preview") ? "preview"
                    : SetUtils.setOf(new String[]{"prepareSourceForEditing", "prepareNormalizedSourceForEditing",
                    "normalizedSourceEditStatus"}).contains(methodName) ? "edit"
                    : methodName.equals("shareSourceVideo") ? "share"
                    : methodName.startsWith("allocateSourceDownload") ? "storage"
                    : methodName.startsWith("complete") ? "validate" : methodName.startsWith("choose") ? "receive" : "restore",
                    null, 24);
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Throws any Throwable without declaring it. Because of erasure, the cast to T is never
     * checked. The RuntimeException return type lets callers write throw rethrow(e) so the
     * compiler sees the branch end, but the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
