package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dev.local.videoeditor.MainActivity;

/**
 * The activity's picker host: it holds the source host, the editor's preview session, the
 * distribution bridge and the managed-asset registries, and routes every method call of the
 * host channel to the one that serves it.
 */
public final class AssetStore {
    /** The preview-session methods, named after the PreviewSession members they reach. */
    public static final Set PREVIEW_METHODS = SetUtils.setOf(new String[]{"loadProject", "pause", "seekTo",
            "beginDraft", "updateDraft", "discardDraft", "commitRevision", "apply", "capturePreview", "startExport", "cancel",
            "closeSession"});
    /** The completed-export and distribution methods DistributionBridge.handleCall dispatches on. */
    public static final Set DISTRIBUTION_METHODS = SetUtils.setOf(new String[]{"readCompletedExportThumbnail",
            "shareCompletedExport", "listDistributionTargets", "setCompletedExportCaption", "readAssetThumbnail",
            "listCompletedExports", "saveCompletedExportToGallery"});

    public final MainActivity activity;
    public final Context context;
    /** One download-staging manager, shared with the source host; the other names are its roles. */
    public final DownloadImportManager downloads;
    public final DownloadImportManager files;
    public final DownloadImportManager activeTokens;
    public final DownloadImportManager queue;
    /** Runtime asset handles by id. store, handles and cache name this same map. */
    public final ConcurrentHashMap store;
    public final ConcurrentHashMap handles;
    public final ConcurrentHashMap cache;
    public final ConcurrentHashMap outputs;
    public final PublicWebMediaController jobs;
    public final CompletedExportRegistry registry;
    public final SourceHostController sourceHost;
    public final PreviewSession previewSession;
    public final DistributionBridge distribution;
    public final PreviewEventSink sink;
    public ResultCallback pendingPicker;
    public volatile boolean closed;

    public AssetStore(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
        File filesDir = activity.getFilesDir();
        DownloadImportManager staging = new DownloadImportManager(filesDir,
                new FileHasher());
        this.downloads = staging;
        this.files = staging;
        this.activeTokens = staging;
        this.queue = staging;
        // The managed library: imported assets live under files/managed_assets.
        Allocator allocator = new Allocator(new File(filesDir, "managed_assets"));
        this.allocator = allocator;
        ConcurrentHashMap assets = new ConcurrentHashMap();
        this.store = assets;
        this.handles = assets;
        this.cache = assets;
        this.outputs = new ConcurrentHashMap();
        // The worker runs host work off the main thread; a closed worker answers through the
        // fallback instead.
        PublicWebMediaController worker = new PublicWebMediaController(0);
        worker.current = new Object();
        worker.extra = new LinkedHashSet();
        worker.resource = Executors.newFixedThreadPool(2);
        worker.auxiliary = new ClosedHandler();
        // Registrations read the same pending set, and launch their answers through the
        // main-thread dispatcher.
        worker.pending = worker.extra;
        worker.handler = new Dispatcher();
        worker.context = activity;
        this.jobs = worker;
        this.registry = new CompletedExportRegistry(new File(filesDir, "completed_exports"), this.outputs,
                new CompletedExportStore(filesDir));
        this.previewSession = new PreviewSession(activity, assets, this.outputs, this.registry, worker);
        this.sink = new PreviewEventSink();
        this.previewSession.eventSink = this.sink;
        this.distribution = new DistributionBridge(activity, assets, allocator, this.registry, worker);
        // Normalized editing copies are made on the transformer the export drives.
        Companions.converter = new EditingCopyExport(activity);
        this.sourceHost = new SourceHostController(activity, staging, worker, new MultiFunction(2, this),
                new CleanupHook(0, this.previewSession, PreviewSession.class, "pause", "pause()V", 0, 0, 2),
                new PickerBusyCheck(this), new TargetResolver(this.distribution), new SampleReaderAdapter(this));
    }

    public final Allocator allocator;

    /** Entry of the host channel; the gated gallery save reaches handleCall directly. */
    public final void handle(FrameSizeController call, ResultCallback callback) {
        handleCall(call, callback);
    }

    public final void handleCall(FrameSizeController call, ResultCallback callback) {
        String method = (String) call.method;
        if (closed) {
            callback.error("invalid_state", "Host closed", null);
            return;
        }
        if (SourceHostController.SOURCE_METHODS.contains(method)
                || SourceHostController.INTERNAL_VALIDATION_METHODS.contains(method)) {
            sourceHost.initializeSource(call, callback);
            return;
        }
        if (DISTRIBUTION_METHODS.contains(method)) {
            try {
                distribution.handleCall(call, callback);
            } catch (AssetException e) {
                callback.error(e.code, e.message, null);
            }
            return;
        }
        if (PREVIEW_METHODS.contains(method)) {
            handlePreview(method, call.arguments, callback);
            return;
        }
        if (method.equals("restoreManagedAsset")) {
            restoreManagedAsset(call, callback);
            return;
        }
        if (method.equals("chooseManagedAsset")) {
            // The picked document is imported into the managed library by the activity's result
            // for request code 7102; one picker runs at a time.
            if (pendingPicker != null || sourceHost.hasActivePicker()) {
                callback.error("busy", "Video picker already active", null);
                return;
            }
            pendingPicker = callback;
            android.content.Intent intent = new android.content.Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType("video/*");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.addFlags(1);
            activity.startActivityForResult(intent, 7102);
            return;
        }
        if (method.equals("allocateExportOutput")) {
            // An export writes to an output allocated here: <completed_exports>/<handle>.mp4, the
            // place CompletedExportRegistry.resolveOutputFile accepts; startExport consumes it.
            String outputHandle = "output-" + java.util.UUID.randomUUID();
            registry.directory.mkdirs();
            outputs.put(outputHandle, new File(registry.directory, outputHandle + ".mp4"));
            callback.success(MapUtils.mapOf(new KeyValue("outputHandle", outputHandle)));
            return;
        }
        callback.notImplemented();
    }

    /**
     * Builds the session envelope from the call arguments and runs the PreviewSession member of
     * the same name. Members taking the callback answer through it; the others answer here with
     * the envelope header plus ok and result, or ok=false and the error.
     */
    public final void handlePreview(String method, Object arguments, ResultCallback callback) {
        Map args = arguments instanceof Map ? (Map) arguments : EmptyMap.INSTANCE;
        Object params = args.get("params");
        Object revision = args.get("revision");
        PositionListener envelope = new PositionListener(method, (String) args.get("sessionId"),
                (String) args.get("requestId"), (String) args.get("projectId"),
                revision instanceof Number ? ((Number) revision).longValue() : 0L,
                params instanceof Map ? (Map) params : EmptyMap.INSTANCE);
        PreviewSession session = this.previewSession;
        // Requests of the followed session are remembered, so their terminal state answers cancel.
        SuspendHost tracker = session.requestTracker;
        if (envelope.sessionId != null && envelope.sessionId.equals(tracker.sessionId)) {
            ((LinkedHashSet) tracker.requestIds).add(envelope.requestId);
        }
        try {
            Map result;
            switch (method) {
                case "loadProject":
                    result = session.load(envelope);
                    break;
                case "pause":
                    session.pause();
                    result = null;
                    break;
                case "seekTo":
                    session.seekTo(envelope, callback);
                    return;
                case "beginDraft":
                    session.beginDraft(envelope, callback);
                    return;
                case "updateDraft":
                    session.updateDraft(envelope, callback);
                    return;
                case "discardDraft":
                    session.discardDraft(envelope, callback);
                    return;
                // "apply" is the commit's name in the envelope (PreviewSession.onSurfaceLost reads it).
                case "apply":
                case "commitRevision":
                    session.commitRevision(envelope, callback);
                    return;
                case "capturePreview": {
                    Object name = envelope.params.get("name");
                    File directory = new File(context.getCacheDir(), "preview_captures");
                    directory.mkdirs();
                    result = session.capturePreview(directory, name instanceof String ? (String) name
                            : envelope.requestId);
                    break;
                }
                case "startExport":
                    result = session.startExport(envelope);
                    break;
                case "cancel":
                    result = session.cancel(envelope);
                    break;
                default:
                    result = MapUtils.mapOf(new KeyValue("closed", session.closeSession(envelope.sessionId)));
                    break;
            }
            callback.success(MapUtils.plus(envelope.header(),
                    MapUtils.mapOf(new KeyValue("ok", Boolean.TRUE), new KeyValue("result", result))));
        } catch (AssetException e) {
            LinkedHashMap error = new LinkedHashMap();
            error.put("code", e.code);
            error.put("message", e.message);
            error.put("retryable", e.retryable);
            callback.success(MapUtils.plus(envelope.header(),
                    MapUtils.mapOf(new KeyValue("ok", Boolean.FALSE), new KeyValue("error", error))));
        } catch (Exception e) {
            callback.error("preview_unavailable", String.valueOf(e.getMessage()), null);
        }
    }

    /**
     * Re-registers a managed asset by its file name. The file must still hash to the given
     * SHA-256; the handle is then put in the store and its metadata returned with the assetId.
     */
    public final void restoreManagedAsset(FrameSizeController call, ResultCallback callback) {
        try {
            Map args = ProfileCodec.requirePresentationFields(call.arguments,
                    SetUtils.setOf(new String[]{"assetId", "sha256"}), EmptySet.INSTANCE);
            String assetId = ProfileCodec.requireValidString("assetId", args.get("assetId"));
            String sha256 = ProfileCodec.requireValidString("sha256", args.get("sha256"));
            File file = allocator.resolve("android-managed-v1", assetId);
            if (!file.isFile()) {
                throw new AssetException("asset_unavailable", "Managed asset missing", false);
            }
            // Hashing and probing a large file run on the worker; the answer is posted back to the
            // main thread.
            jobs.submit(() -> {
                callback.error("invalid_state", "Host closed", null);
                return kotlin.Unit.INSTANCE;
            }, work -> {
                Registration register = (Registration) work;
                try {
                    String actual = ConditionUtils.hashOf(file);
                    if (!actual.equals(sha256)) {
                        throw new AssetException("asset_content_mismatch", "Managed asset changed", false);
                    }
                    AssetHandle handle = AssetHandle.fromFile(file);
                    register.launch(new BackgroundTask(call, this, callback, handle, sha256, assetId, 2), new DigestReader(0));
                } catch (AssetException e) {
                    register.launch(() -> {
                        callback.error(e.code, e.message, null);
                        return kotlin.Unit.INSTANCE;
                    }, new DigestReader(0));
                } catch (IOException e) {
                    register.launch(() -> {
                        callback.error("asset_unavailable", "Managed asset unreadable", null);
                        return kotlin.Unit.INSTANCE;
                    }, new DigestReader(0));
                }
                return kotlin.Unit.INSTANCE;
            });
        } catch (AssetException e) {
            callback.error(e.code, e.message, null);
        }
    }

    /**
     * Imports a stream into the managed library off the main thread: opener gives the input,
     * token (when the stream is a download staging file) bounds it. A closed worker cleans the
     * partial file and answers invalid_state.
     */
    public final void dispatch(ResultCallback callback, CancelToken token, kotlin.jvm.functions.Function0 opener) {
        File file = allocator.resolve("android-managed-v1",
                "asset-" + java.util.UUID.randomUUID() + ".bin");
        // The first import makes the managed library's directory.
        file.getParentFile().mkdirs();
        jobs.submit(new PurchaseTask(callback, file, token, this, 4),
                new AssetThumbnailTask(opener, token, this, file, callback, 1));
    }

    /** Deletes a partial import and releases its staging token. */
    public static void discard(File file, CancelToken token, AssetStore store) {
        file.delete();
        if (token != null) {
            store.downloads.releaseDownload(token);
        }
    }

    public static void discardPartial(File file, CancelToken token, AssetStore store) {
        discard(file, token, store);
    }

    public static void cleanup(File file, CancelToken token, AssetStore store) {
        discard(file, token, store);
    }

    /** The reply for an imported asset: its metadata and sha256, and the assetId restoreManagedAsset takes. */
    public static Map toHandle(AssetHandle asset, String sha256) {
        return MapUtils.plus(buildMetadata(asset, sha256), MapUtils.mapOf(new KeyValue("assetId", asset.file.getName())));
    }

    public static Map resolve(AssetHandle asset, String sha256) {
        return buildMetadata(asset, sha256);
    }

    public static Map buildMetadata(AssetHandle asset, String sha256) {
        return MapUtils.mapOf(new KeyValue("assetHandle", asset.id), new KeyValue("sha256", sha256),
                new KeyValue("byteCount", asset.byteCount), new KeyValue("durationUs", asset.durationUs),
                new KeyValue("width", asset.displayWidth), new KeyValue("height", asset.displayHeight));
    }

    /** The preview session's event sink: forwards each event to the listening stream, if any. */
    public static final class PreviewEventSink implements EventSink {
        public volatile BillingListener listener;

        @Override
        public void emit(Map event) {
            BillingListener current = this.listener;
            if (current != null) {
                current.success(event);
            }
        }
    }
}
