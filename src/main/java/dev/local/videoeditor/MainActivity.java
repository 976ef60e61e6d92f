/*
 * Wires six controllers into named method-call, event-stream and view-factory channels, then
 * forwards Android lifecycle callbacks to them. configureChannels creates the controllers and
 * stores them in public fields. Until it runs, and again after onDestroy sets them back to null,
 * those fields are null, so every callback checks them before use. onActivityResult routes results
 * by request code to the update controller, the source host or the asset store picker.
 * onRequestPermissionsResult settles the single storage request held in permissionRequest. onPause
 * and onResume toggle foreground state, and onDestroy releases each controller in a fixed order
 * before calling super.
 */
package dev.local.videoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.ArraysKt;
import unnamed.AssetException;
import unnamed.Equality;
import unnamed.AssetRegistry;
import unnamed.AssetStore;
import unnamed.AuthHostHandler;
import unnamed.BaseActivity;
import unnamed.BillingCallbacks;
import unnamed.BillingConnector;
import unnamed.BillingListener;
import unnamed.CancelToken;
import unnamed.AppUpdateManager;
import unnamed.CloseableUtil;
import unnamed.CollectionsUtil;
import unnamed.CommandsBuilder;
import unnamed.ConnectionEntry;
import unnamed.ConnectionPool;
import unnamed.CopyException;
import unnamed.CopyTask;
import unnamed.DeferredTask;
import unnamed.DelayedTask;
import unnamed.BinaryDispatchFunction;
import unnamed.PairCallbacks;
import unnamed.DocumentEntry;
import unnamed.DocumentOptions;
import unnamed.SourceWorkStep;
import unnamed.EditorHolder;
import unnamed.EmptyMap;
import unnamed.ErrorInfo;
import unnamed.EventDispatcher;
import unnamed.FileCache;
import unnamed.FrameClock;
import unnamed.FrameSizeController;
import unnamed.GainmapUtils;
import unnamed.ObjectRef;
import unnamed.InAppUpdateController;
import unnamed.IoCancellation;
import unnamed.DocumentOperation;
import unnamed.MediaUtil;
import unnamed.MethodChannelHandler;
import unnamed.ModuleManager;
import unnamed.OperationLedger;
import unnamed.PendingEntry;
import unnamed.PendingResult;
import unnamed.PlaybackState;
import unnamed.PreviewDraftState;
import unnamed.PreviewSession;
import unnamed.PreviewSurfaceFactory;
import unnamed.PublicWebMediaController;
import unnamed.ReleaseLatch;
import unnamed.StateListener;
import unnamed.WebMediaSession;
import unnamed.ResultCallback;
import unnamed.SessionHandle;
import unnamed.SourceEntry;
import unnamed.SourceHostController;
import unnamed.SourcePreviewProbe;
import unnamed.SourceRequest;
import unnamed.StateNotifier;
import unnamed.TaskRunner;
import unnamed.TempFile;
import unnamed.TextUtil;
import unnamed.TextureVideoPlayer;
import unnamed.TimeoutTask;
import unnamed.UriStreamSupplier;
import unnamed.WebExtractor;

/**
 * Activity whose controller fields stay null until configureChannels runs. Every other override
 * reads them only after a null check.
 */
public final class MainActivity extends BaseActivity {
    public static final int STABILITY = 0;
    /**
     * Request code for the asset store's single-file picker. It lies below 22000, so
     * onActivityResult never treats it as a source host code.
     */
    private static final int REQUEST_CODE_DOCUMENT = 7102;
    /**
     * Request code for the write-storage permission. The constructor copies it into
     * storageRequestCode, and onRequestPermissionsResult compares against that field.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 4817;

    /**
     * Holds at most one PendingResult in its delegate. onRequestPermissionsResult and onDestroy
     * each take it and clear it before invoking it, so a request is answered only once.
     */
    public final CommandsBuilder permissionRequest = new CommandsBuilder(0);
    public final int storageRequestCode;
    public InAppUpdateController transferSession;
    public AssetStore pickerHost;
    public ModuleManager downloadManager;
    public BillingConnector requestTracker;
    public PublicWebMediaController statusReporter;
    public AuthHostHandler activityScope;

    public MainActivity() {
        this.storageRequestCode = REQUEST_CODE_WRITE_EXTERNAL_STORAGE;
    }

    /** Creates the controllers and registers their channels and the preview view factories. */
    @Override
    protected final void configureChannels() {
        // activityScope must be built before requestTracker, because the billing connector's
        // EventDispatcher wraps it.
        transferSession = new InAppUpdateController(this);
        pickerHost = new AssetStore(this);
        downloadManager = new ModuleManager(this);
        activityScope = new AuthHostHandler(this);
        requestTracker = new BillingConnector(this, new EventDispatcher(activityScope, 1));
        statusReporter = PublicWebMediaController.forActivity(this);
        // The module_progress handler below captures this local, not the field. It keeps referring
        // to the same ModuleManager after onDestroy sets downloadManager to null.
        ModuleManager modules = downloadManager;
        // Commands on the host channel go to a PairCallbacks bound to both pickerHost and this
        // activity.
        channels.setMethodCallHandler("dev.local.videoeditor/host", new PairCallbacks(pickerHost, 0, this)::handleCommand);
        // Both event streams share pickerHost and differ only by the integer: 1 for preview_events
        // and 0 for source_preview_events.
        channels.setStreamHandler("dev.local.videoeditor/preview_events", new StateListener(pickerHost, 1));
        channels.setStreamHandler("dev.local.videoeditor/source_preview_events", new StateListener(pickerHost, 0));
        // The view factories use the opposite integers: 0 for preview and 1 for source_preview.
        channels.registerViewFactory("dev.local.videoeditor/preview", new PreviewSurfaceFactory(pickerHost, 0));
        channels.registerViewFactory("dev.local.videoeditor/source_preview", new PreviewSurfaceFactory(pickerHost, 1));
        channels.setMethodCallHandler("dev.local.videoeditor/auth", activityScope::handleCall);
        channels.setStreamHandler("dev.local.videoeditor/auth_events", activityScope);
        channels.setMethodCallHandler("dev.local.videoeditor/billing", requestTracker::handleCall);
        channels.setStreamHandler("dev.local.videoeditor/billing_events", requestTracker);
        channels.setMethodCallHandler("dev.local.videoeditor/update", transferSession::handleCall);
        channels.setStreamHandler("dev.local.videoeditor/update_events", transferSession);
        channels.setMethodCallHandler("dev.local.videoeditor/modules", modules::handleCall);
        // Subscribing installs the event sink on the module manager, and cancelling clears it by
        // passing null.
        channels.setStreamHandler("dev.local.videoeditor/module_progress", new MethodChannelHandler() {
            @Override
            public void onEvent(BillingListener sink) {
                modules.setProgressSink(sink);
            }

            @Override
            public void onCancel() {
                modules.setProgressSink(null);
            }
        });
        channels.setMethodCallHandler("dev.local.videoeditor/public_web", statusReporter::handleCall);
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        InAppUpdateController inAppUpdateController = this.transferSession;
        // Install status assumed when the controller has none recorded.
        int defaultInstallStatus = 1;
        // This is the value reported for result code 0. Any other result code that is not -1
        // (RESULT_OK) becomes "failed", and -1 looks up a name from the install status.
        String status = "cancelled";
        // 4821 is the in-app update flow's request code
        if (inAppUpdateController == null || i != 4821) {
            AssetStore assetStore = this.pickerHost;
            if (assetStore != null) {
                SourceHostController sourceHostController = assetStore.sourceHost;
                AssetRegistry documentHost = sourceHostController.documentHost;
                // Lower bound inclusive, upper bound exclusive: 22000 enters this branch, 32768
                // does not.
                if (22000 <= i && i < 32768) {
                    MediaUtil pendingPicker = sourceHostController.pendingPicker;
                    // A waiting picker counts only when its count() equals this request code. A
                    // picker with count 22005 receiving a result for 22007 is treated as absent.
                    if (pendingPicker == null || pendingPicker.count() != i) {
                        pendingPicker = null;
                    }
                    if (pendingPicker == null) {
                        // No picker waiting on this code: remember the returned document for its request
                        if (i2 == -1 && intent != null) {
                            Uri data = intent.getData();
                            if (data != null) {
                                // requestCodes maps a request code to a request id. An unknown
                                // code leaves nothing to register.
                                String requestId = (String) sourceHostController.requestCodes.get(i);
                                if (requestId != null) {
                                    try {
                                        documentHost.register(requestId, data.toString());
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        return;
                    }
                    // Cleared before processing, so a repeated result with the same code takes the
                    // lookup branch instead of running this picker again.
                    sourceHostController.pendingPicker = null;
                    // Two kinds of picker are handled. Anything that is not DocumentOptions is
                    // cast to SourceRequest further down.
                    if (pendingPicker instanceof DocumentOptions) {
                        DocumentOptions documentOptions = (DocumentOptions) pendingPicker;
                        String str = documentOptions.requestId;
                        Uri uri = intent != null ? intent.getData() : null;
                        if (i2 == -1 && uri != null) {
                            try {
                                // The URI is registered before the verified copy starts. An
                                // exception from either step fails the same request id under
                                // "document_copy".
                                documentHost.register(str, uri.toString());
                                sourceHostController.runVerified(str, "document_copy", new SourceWorkStep(sourceHostController, documentOptions, str, uri, intent, 1));
                            } catch (Exception e) {
                                sourceHostController.failDocumentOperation(e, str, "document_copy");
                            }
                            return;
                        }
                        // Reached when the user cancels or no URI came back. The failure is tagged
                        // with the "document_picker" stage, not "document_copy".
                        sourceHostController.failDocumentOperation(new CopyException("cancelled", "Document selection cancelled", "document_picker", false, null, false, 248), str, "document_picker");
                        return;
                    }
                    SourceRequest sourceRequest = (SourceRequest) pendingPicker;
                    ResultCallback callback = sourceRequest.callback;
                    String str2 = sourceRequest.requestId;
                    Uri data = intent != null ? intent.getData() : null;
                    // Recorded in the operation ledger first, then reported to the caller's
                    // callback with stage "receive".
                    if (i2 != -1 || data == null) {
                        AssetException assetException = new AssetException("cancelled", "Source selection cancelled", false);
                        sourceHostController.operationLedger.fail(str2, assetException);
                        SourceHostController.reportFailure(sourceHostController, callback, assetException, "receive", null, 24);
                        return;
                    }
                    // Best-effort lookup of the picked file's display name
                    String displayName = null;
                    // Queries only the _display_name column. Any failure here, including the
                    // rethrow below, is caught at the outer catch and leaves displayName null.
                    try {
                        Cursor cursor = sourceHostController.activity.getContentResolver()
                                .query(data, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    String string = cursor.getString(0);
                                    if (string != null) {
                                        // Non-null names go through TextUtil.truncate with a limit
                                        // of 256.
                                        displayName = TextUtil.truncate(string, 256);
                                    }
                                }
                            } catch (Throwable t) {
                                // On an error while reading, the cursor is closed with the
                                // original throwable attached, then the error is rethrown to the
                                // outer catch.
                                CloseableUtil.closeFinally(cursor, t);
                                throw t;
                            }
                            try {
                                // Close on the normal path; a failure to close does not lose the
                                // name already read.
                                cursor.close();
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        displayName = null;
                    }
                    // Supplier built with mode 0, used only by the direct path; the copy path
                    // builds its own with mode 1.
                    UriStreamSupplier uriStreamSupplier = new UriStreamSupplier(sourceHostController, data, 0);
                    boolean z = sourceRequest.directCopy;
                    String str3 = sourceRequest.sessionKey;
                    // With directCopy set, the supplier goes straight to startArtifactDownload
                    // with the display name and session key. Otherwise the copy is queued on the
                    // dispatcher.
                    if (z) {
                        sourceHostController.startArtifactDownload(str2, str3, callback, null, null, null, displayName, null, null, uriStreamSupplier);
                        return;
                    }
                    UriStreamSupplier copySupplier = new UriStreamSupplier(sourceHostController, data, 1);
                    // A single ObjectRef is shared by the DeferredTask and the CopyTask, so both
                    // work on the same slot.
                    ObjectRef holder = new ObjectRef(0);
                    // The deferred task and the copy task are submitted as one pair.
                    sourceHostController.dispatcher.submit(new DeferredTask(holder, sourceHostController, null, str2, callback, 1),
                            new CopyTask(sourceHostController, holder, copySupplier, null, null, null, str3, displayName, null, str2, callback));
                    return;
                }
                if (i == REQUEST_CODE_DOCUMENT) {
                    ResultCallback pendingPicker = assetStore.pendingPicker;
                    // With no callback waiting, the result is dropped, and super is not called for
                    // this code.
                    if (pendingPicker == null) {
                        return;
                    }
                    // Cleared before dispatch so that this callback is settled only once.
                    assetStore.pendingPicker = null;
                    Uri data2 = intent != null ? intent.getData() : null;
                    if (i2 == -1 && data2 != null) {
                        assetStore.dispatch(pendingPicker, null, new TaskRunner(assetStore, 7, data2));
                        return;
                    }
                    // A cancel or a missing URI rejects the waiting callback with "cancelled".
                    pendingPicker.reject("cancelled", "File selection cancelled", null);
                    return;
                }
            }
            // Reached for codes no branch handled, or for any code when pickerHost is null.
            super.onActivityResult(i, i2, intent);
            return;
        }
        // Reset even for a released controller.
        inAppUpdateController.updateAvailable = false;
        // A released controller, as left by onDestroy, reports nothing.
        if (!inAppUpdateController.released) {
            if (i2 != -1) {
                if (i2 != 0) {
                    status = "failed";
                }
            } else {
                Integer installStatus = inAppUpdateController.installStatus;
                // Example: a null installStatus falls back to 1, and if installStatusName returns
                // null the status becomes "downloading".
                status = InAppUpdateController.installStatusName(installStatus != null ? installStatus.intValue() : defaultInstallStatus);
                if (status == null) {
                    status = "downloading";
                }
            }
            // With no listener, the status is computed but sent nowhere.
            BillingListener billingListener = inAppUpdateController.listener;
            if (billingListener != null) {
                billingListener.onResult(inAppUpdateController.buildStatusMap(status));
            }
        }
    }

    @Override
    public final void onDestroy() {
        InAppUpdateController inAppUpdateController = this.transferSession;
        // The released flag makes this block run at most once per controller.
        if (inAppUpdateController != null && !inAppUpdateController.released) {
            inAppUpdateController.released = true;
            inAppUpdateController.attemptCount++;
            // Errors while unregistering the install listener are ignored. The references below
            // are dropped regardless.
            try {
                AppUpdateManager appUpdateManager = inAppUpdateController.appUpdateManager;
                if (appUpdateManager != null) {
                    appUpdateManager.unregister(inAppUpdateController.installStateListener);
                }
            } catch (Exception unused) {
            }
            inAppUpdateController.appUpdateManager = null;
            inAppUpdateController.installStateListenerHolder = null;
            inAppUpdateController.listener = null;
            inAppUpdateController.notifyPendingCallbacks(null);
            TimeoutTask pendingTimeout = inAppUpdateController.pendingTimeout;
            if (pendingTimeout != null) {
                // Removes the queued timeout from the main handler so it cannot fire after
                // release.
                inAppUpdateController.mainHandler.removeCallbacks(pendingTimeout);
            }
            inAppUpdateController.pendingTimeout = null;
            ResultCallback resultCallback = inAppUpdateController.pendingRequest;
            if (resultCallback != null) {
                // A request still waiting is answered with false rather than left open.
                resultCallback.resolve(Boolean.FALSE);
            }
            inAppUpdateController.pendingRequest = null;
        }
        this.transferSession = null;
        CommandsBuilder commandsBuilder = this.permissionRequest;
        // A waiting permission request is failed with "invalid_state". Any later
        // onRequestPermissionsResult then finds no delegate and returns.
        commandsBuilder.built = true;
        PendingResult pendingResult = (PendingResult) commandsBuilder.delegate;
        commandsBuilder.delegate = null;
        if (pendingResult != null) {
            pendingResult.failed.invoke("invalid_state");
        }
        ModuleManager moduleManager = this.downloadManager;
        // compareAndSet lets only the first caller run the shutdown.
        if (moduleManager != null && moduleManager.shutdown.compareAndSet(false, true)) {
            FrameSizeController frameSizeController = moduleManager.activeOperation;
            if (frameSizeController != null) {
                // The active operation's cancel flag is set before its DelayedTask is queued.
                AtomicBoolean cancelFlag = (AtomicBoolean) frameSizeController.cancelFlag;
                if (cancelFlag != null) {
                    cancelFlag.set(true);
                }
            }
            if (frameSizeController != null) {
                // Queued before fileExecutor.shutdown below, because an ExecutorService rejects
                // execute calls once it is shut down.
                moduleManager.fileExecutor.execute(new DelayedTask(20, frameSizeController));
            }
            // shutdown accepts no new tasks but does not interrupt tasks already queued.
            moduleManager.moduleExecutor.shutdown();
            moduleManager.fileExecutor.shutdown();
            moduleManager.backgroundExecutor.shutdown();
            ConnectionPool connectionPool = moduleManager.assetExtractor;
            // The pool is marked closed, then each tracked entry is flagged cancelled and its
            // HttpURLConnection is disconnected.
            connectionPool.closed.set(true);
            Iterable values = connectionPool.connections.values();
            for (ConnectionEntry connectionEntry : (Iterable<ConnectionEntry>) values) {
                connectionEntry.cancelled.set(true);
                HttpURLConnection connection = connectionEntry.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
            connectionPool.current = null;
            connectionPool.executor.shutdown();
        }
        this.downloadManager = null;
        BillingConnector billingController = this.requestTracker;
        if (billingController != null) {
            billingController.closed = true;
            // Besides setting closed and bumping ownerToken, this clears the pending tag,
            // listener, owner and buffered data, and closes the lifecycle launcher if present.
            billingController.ownerToken += 1L;
            billingController.pendingTag = null;
            billingController.listener = null;
            billingController.owner = null;
            billingController.cachedBuffer.clear();
            unnamed.BillingLauncher closeable22 = billingController.lifecycle;
            if (closeable22 != null) {
                closeable22.close();
            }
            billingController.lifecycle = null;
        }
        this.requestTracker = null;
        PublicWebMediaController publicWebMediaController = this.statusReporter;
        if (publicWebMediaController != null) {
            // Marks the extractor's session state closed and finishes any active session as
            // "cancelled". It then closes the current session with the one-entry map {status:
            // cancelled}.
            publicWebMediaController.done = true;
            WebExtractor webExtractor = (WebExtractor) publicWebMediaController.pending;
            ((AssetRegistry) webExtractor.sessionState).closed = true;
            SessionHandle sessionHandle = (SessionHandle) webExtractor.activeSession;
            if (sessionHandle != null) {
                webExtractor.finish(sessionHandle, null, "cancelled");
            }
            WebMediaSession reportTarget = (WebMediaSession) publicWebMediaController.current;
            if (reportTarget != null) {
                Map map = Collections.singletonMap("status", "cancelled");
                publicWebMediaController.closeSession(reportTarget, map);
            }
        }
        this.statusReporter = null;
        AuthHostHandler authHostHandler = this.activityScope;
        if (authHostHandler != null) {
            // onResume checks the stopped flag. The handler is removed from the notifier's
            // listeners under that list's lock.
            authHostHandler.stopped = true;
            StateNotifier stateNotifier = authHostHandler.hostRegistry;
            synchronized (stateNotifier.listeners) {
                stateNotifier.listeners.remove(authHostHandler);
            }
        }
        this.activityScope = null;
        AssetStore assetStore = this.pickerHost;
        if (assetStore != null) {
            // A waiting file-picker callback is rejected with "Host closed" before the source host
            // is torn down.
            assetStore.closed = true;
            ResultCallback resultCallback2 = assetStore.pendingPicker;
            if (resultCallback2 != null) {
                resultCallback2.reject("invalid_state", "Host closed", null);
            }
            assetStore.pendingPicker = null;
            SourceHostController sourceHostController = assetStore.sourceHost;
            // The closed flag keeps the source host teardown from running twice.
            if (!sourceHostController.closed) {
                sourceHostController.closed = true;
                ReleaseLatch releaseLatch = sourceHostController.initQueue;
                // Fails the init queue only if it was not already released.
                if (!releaseLatch.released) {
                    releaseLatch.released = true;
                    releaseLatch.fail(new AssetException("invalid_state", "Source host closed", false));
                }
                AssetRegistry documentHost = sourceHostController.documentHost;
                // Under the registry's lock, each document that has neither been saved nor failed
                // gets a CopyException. Finished entries keep their outcome.
                synchronized (documentHost) {
                    documentHost.closed = true;
                    for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) documentHost.entries).entrySet()) {
                        String str = (String) entry.getKey();
                        DocumentEntry documentEntry = (DocumentEntry) entry.getValue();
                        if (documentEntry.saved == null && documentEntry.error == null) {
                            documentEntry.error = documentHost.failEntry(str,
                                    new CopyException("invalid_state", "Document host closed", "document_copy", false, null,
                                    false, 248));
                        }
                    }
                }
                PublicWebMediaController publicWebMediaController2 = sourceHostController.sessionRegistry;
                Iterable snapshot;
                // Sessions are copied under the handler lock, and cancel is called outside it.
                synchronized (publicWebMediaController2.handler) {
                    publicWebMediaController2.done = true;
                    snapshot = CollectionsUtil.snapshot(((LinkedHashMap) publicWebMediaController2.current).values());
                }
                for (DocumentOperation ioCancellation : (Iterable<DocumentOperation>) snapshot) {
                    ioCancellation.cancel();
                }
                // The loop runs over a copy of the keys, so it does not depend on whether
                // failDocumentOperation changes pendingReplies.
                for (String str2 : (List<String>) CollectionsUtil.snapshot(sourceHostController.pendingReplies.keySet())) {
                    sourceHostController.failDocumentOperation(new AssetException("invalid_state", "Source host closed", false), str2, "document_copy");
                }
                AssetException closedError = new AssetException("invalid_state", "Source host closed", false);
                ResultCallback resultCallback3 = sourceHostController.pendingCallback;
                if (resultCallback3 != null) {
                    sourceHostController.pendingCallback = null;
                    // A pending share callback is cleared, then reported as failed.
                    SourceHostController.reportFailure(sourceHostController, resultCallback3, closedError, "share", null, 24);
                }
                sourceHostController.previewCounter += 1L;
                OperationLedger operationLedger = sourceHostController.operationLedger;
                synchronized (operationLedger) {
                    operationLedger.closed = true;
                    // Active entries are collected first and updated in a second loop, then the
                    // ledger is purged, all inside its lock.
                    List<PendingEntry> activeEntries = new ArrayList<>();
                    for (PendingEntry pendingEntry : (Iterable<PendingEntry>) operationLedger.entries.values()) {
                        if (pendingEntry.active) {
                            activeEntries.add(pendingEntry);
                        }
                    }
                    for (PendingEntry pendingEntry : activeEntries) {
                        pendingEntry.active = false;
                        pendingEntry.failure = new AssetException("invalid_state", "Source host closed", false);
                    }
                    operationLedger.purge();
                }
                OperationLedger handoffLedger = sourceHostController.handoffLedger;
                synchronized (handoffLedger) {
                    handoffLedger.closed = true;
                    List<SourceEntry> openEntries = new ArrayList<>();
                    for (SourceEntry sourceEntry : (Iterable<SourceEntry>) handoffLedger.entries.values()) {
                        // An entry is open when it has neither a result nor a failure. Only those
                        // are failed, and settled entries keep their outcome.
                        if (sourceEntry.result == null && sourceEntry.failure == null) {
                            openEntries.add(sourceEntry);
                        }
                    }
                    for (SourceEntry sourceEntry : openEntries) {
                        sourceEntry.failure = new ErrorInfo("invalid_state", "Source host closed", false, null, 28);
                    }
                }
                EditorHolder editorHolder = sourceHostController.editCopyController;
                // After closing the editor, the probe is marked stale and loses its source.
                editorHolder.close();
                SourcePreviewProbe sourcePreviewProbe = editorHolder.probe;
                sourcePreviewProbe.stale = true;
                sourcePreviewProbe.activeSource = null;
                // The receiver is unregistered only while registered, because unregisterReceiver
                // throws IllegalArgumentException for a receiver that is not registered.
                if (sourcePreviewProbe.registered) {
                    sourcePreviewProbe.activity.unregisterReceiver(sourcePreviewProbe.receiver);
                    sourcePreviewProbe.registered = false;
                }
                editorHolder.closed = true;
                editorHolder.pending = null;
                sourceHostController.leaseTable.releaseAll();
                // A waiting source picker's renderer callback is rejected before the picker is
                // dropped.
                MediaUtil mediaUtil = sourceHostController.pendingPicker;
                if (mediaUtil != null) {
                    BillingCallbacks billingCallbacks = mediaUtil.getRenderer();
                    if (billingCallbacks != null) {
                        billingCallbacks.reject("invalid_state", "Source host closed", null);
                    }
                }
                sourceHostController.pendingPicker = null;
                // Each download is cancelled by token over a copy of the values, and the map is
                // cleared afterwards.
                for (CancelToken cancelToken : (List<CancelToken>) CollectionsUtil.snapshot(sourceHostController.downloadRequests.values())) {
                    sourceHostController.channel.cancelDownload(cancelToken.token);
                }
                sourceHostController.downloadRequests.clear();
            }
            // Stops the job executor and closes the distribution before the preview session is
            // disposed.
            assetStore.jobs.shutdown();
            assetStore.distribution.close();
            PreviewSession previewSession = assetStore.previewSession;
            // The "disposed" state, set at the end of this block, makes disposal run only once.
            if (!Equality.areEqual(previewSession.state, "disposed")) {
                previewSession.closePresentations();
                PreviewDraftState draftState = previewSession.playbackState;
                // 9007199254740991 is the largest integer a double holds exactly
                if (draftState.epoch < 9007199254740991L) {
                    draftState.advanceEpoch();
                }
                // Draft, discard and restore state are cleared after the epoch advance.
                draftState.draft = null;
                draftState.discard = null;
                draftState.restoring = false;
                previewSession.cancelSeek();
                TempFile tempFile = previewSession.exportJob;
                if (tempFile != null) {
                    // An unfinished export is stopped by disarming its progress watch, marking it
                    // cancelled and cancelling its runner.
                    previewSession.cancelExportTimer(tempFile);
                    tempFile.progressWatch.armed = false;
                    tempFile.cancelled = true;
                    tempFile.runner.cancel();
                    // The output file is deleted only when tryActivate succeeds and the path is a
                    // regular file.
                    if (tempFile.status.tryActivate() && tempFile.outputFile.isFile()) {
                        tempFile.outputFile.delete();
                    }
                }
                previewSession.exportJob = null;
                previewSession.accountStore.reset();
                previewSession.pendingFrame = null;
                previewSession.pendingEvent = null;
                previewSession.surfaceOwner = null;
                // Bumps the session generation along with the frame and surface references cleared
                // above.
                previewSession.generation += 1L;
                FrameClock frameClock = previewSession.frameClock;
                // The frame clock is stopped and its queued frames dropped only on the first
                // release.
                if (!frameClock.released) {
                    frameClock.released = true;
                    frameClock.textureOwner = null;
                    frameClock.stop();
                    frameClock.pendingFrames.clear();
                }
                FileCache fileCache = previewSession.fileCache;
                fileCache.reset();
                fileCache.player = null;
                fileCache.prepared = false;
                // The player is released and nulled, and the bound assets are replaced with the
                // empty map.
                previewSession.releasePlayer(previewSession.player);
                previewSession.player = null;
                previewSession.boundAssets = EmptyMap.INSTANCE;
                previewSession.acceptedProject = null;
                previewSession.displayedProject = null;
                previewSession.sessionId = null;
                previewSession.state = "disposed";
            }
            // Cached entries and completed exports are cleared whether or not the preview was
            // already disposed.
            assetStore.cache.clear();
            assetStore.registry.completedExports.clear();
        }
        this.pickerHost = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        InAppUpdateController inAppUpdateController = this.transferSession;
        if (inAppUpdateController != null) {
            inAppUpdateController.foreground = false;
        }
        AssetStore assetStore = this.pickerHost;
        if (assetStore != null) {
            EditorHolder editorHolder = assetStore.sourceHost.editCopyController;
            TextureVideoPlayer textureVideoPlayer = editorHolder.activePlayer;
            if (textureVideoPlayer != null) {
                PlaybackState playbackState = textureVideoPlayer.playbackState;
                // Paused is set and playing cleared before play-when-ready is turned off and the
                // player is released.
                playbackState.paused = true;
                playbackState.playing = false;
                textureVideoPlayer.displayInfo.setPlayWhenReady(false);
                editorHolder.releasePlayer(textureVideoPlayer);
            }
            try {
                assetStore.previewSession.pause();
            } catch (AssetException unused) {
            }
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == this.storageRequestCode) {
            int i2 = ArraysKt.contains(strArr, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0 ? 1 : 0;
            CommandsBuilder commandsBuilder = this.permissionRequest;
            PendingResult pendingResult = (PendingResult) commandsBuilder.delegate;
            // With no request waiting, the result is dropped and super is not called.
            if (pendingResult == null) {
                return;
            }
            // Cleared before invoking, so a reentrant request can install a new delegate.
            commandsBuilder.delegate = null;
            if (i2 != 0) {
                pendingResult.granted.invoke();
                return;
            }
            // Anything other than a confirmed grant fails with "permission_denied".
            pendingResult.failed.invoke("permission_denied");
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public final void onResume() {
        // super.onResume runs before the controllers are told the activity is in the foreground.
        super.onResume();
        InAppUpdateController inAppUpdateController = this.transferSession;
        if (inAppUpdateController != null) {
            inAppUpdateController.foreground = true;
        }
        AuthHostHandler authHostHandler = this.activityScope;
        // Auth work is dispatched again on each resume unless onDestroy already marked the handler
        // stopped.
        if (authHostHandler != null && !authHostHandler.stopped) {
            authHostHandler.hostRegistry.runAsync(new EventDispatcher(authHostHandler, 0), new BinaryDispatchFunction(4));
        }
    }
}
