/*
 * Connects a UI method channel to Android sharing for completed video exports. handleCall checks
 * the activity is still alive, validates each named call's arguments, and either answers at once
 * or submits a task and its failure handler to the executor. Share targets are found with a
 * PackageManager query for video sends and matched against a known catalog. Each matched component
 * gets a random id in targetIds, and resolveTarget maps that id back when a share runs. Operation
 * ids pass through the RequestRegistry, and reportFailure records failures there. The constructor
 * registers the export registry in HostRegistry under a random token, and close() removes it and
 * fails pending entries.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.betheclip.app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DistributionBridge {
    /**
     * Host activity; it supplies the package manager, resources, preferences and permission
     * checks, and its finishing or destroyed state makes isActive false.
     */
    public final Activity activity;
    /**
     * Asset leases keyed by asset handle string; readAssetThumbnail looks a handle up here and
     * treats a missing entry as unknown or released.
     */
    public final Map assetLeases;
    /**
     * Managed library; readAssetThumbnail checks that a leased file is exactly the path this
     * library resolves for the file's own name.
     */
    public final Allocator library;
    /**
     * Registry of completed exports; it is checked before and after metadata reads, registered in
     * HostRegistry by the constructor, and closed and cleared by close().
     */
    public final CompletedExportRegistry exportStore;
    /**
     * Runs background work; each submit call here passes a failure handler first and the task
     * second.
     */
    public final PublicWebMediaController executor;
    /**
     * Tracks operations by operationId; every access in this class holds its monitor, so updates
     * from close() and reportFailure do not interleave.
     */
    public final RequestRegistry requests;
    // Failure details of share/save operations, keyed by operationId.
    public final LinkedHashMap outcomes;
    // Random target identifiers bound to share components; at most 128 are handed out.
    public final LinkedHashMap targetIds;
    /**
     * Private preferences opened under a fixed file name when the bridge is built.
     */
    public final SharedPreferences preferences;
    /**
     * Reader/writer pair for the last used canonical target id: first reads it for list ordering,
     * second stores it after a share launches.
     */
    public final ValueCell orderPreference;
    /**
     * Random per-bridge key in HostRegistry, also used as a path segment in the content URIs this
     * bridge shares.
     */
    public final String hostToken;
    // Once true, every call is answered with an error.
    public volatile boolean closed;
    // Number of thumbnail extractions in flight; at most 4.
    public int activeThumbnails;
    /**
     * Thumbnail cache built from a loader bound to the activity.
     */
    public final ValueCell thumbnailCache;

    // Single failure handler for the share/save routes.
    public static final void reportFailure(RequestData handoffState, DistributionBridge outerThis, ResultCallback cbReply, Callback shareRequest, Exception exception, String operationId, boolean forceTargetUnavailable) {
        String str;
        // The default code is used only when the exception is neither an AssetException nor a
        // SecurityException, as toHostError decides.
        str = forceTargetUnavailable ? "target_unavailable" : "output_unavailable";
        AssetException hostError = toHostError(exception, str);
        Map map = null;
        if (handoffState != null) {
            map = Collections.singletonMap("handoffState", handoffState.handoffState);
        }
        // Details are cached only for shares, because only shares carry a RequestData; a later
        // repeat of the same share can report them again.
        if (map != null) {
            // The cached outcome keeps the request and error code, so handleCall can check both
            // before it repeats these details.
            outerThis.outcomes.put(operationId, new CachedOutcome(shareRequest, hostError.code, map));
        }
        RequestRegistry reg = outerThis.requests;
        // A failure is recorded only if the entry has neither a result nor a failure yet, so
        // whichever outcome arrives first wins, including the invalid_state set by close().
        synchronized (reg) {
            PendingEntry pe = (PendingEntry) reg.entries.get(operationId);
            if (pe != null && pe.result == null && pe.failure == null) {
                pe.failure = hostError;
            }
        }
        // For saves the details map is null, so the error carries only the code and message.
        cbReply.error(hostError.code, hostError.errorMessage, map);
    }

    /**
     * Builds the bridge and publishes its export registry in the static HostRegistry; close() is
     * the only shown code that removes that entry again.
     */
    public DistributionBridge(Activity activity, Map assetLeases, Allocator library, CompletedExportRegistry exportStore, PublicWebMediaController executor) {
        this.activity = activity;
        this.assetLeases = assetLeases;
        this.library = library;
        this.exportStore = exportStore;
        this.executor = executor;
        this.requests = new RequestRegistry(1);
        this.outcomes = new LinkedHashMap();
        this.targetIds = new LinkedHashMap();
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.preferences = activity.getSharedPreferences("betheclip_distribution_catalog_v1", 0);
        this.orderPreference = new ValueCell(new OrderPreferenceReader(this, 0), new OrderPreferenceWriter(3, this), 17, false);
        ConcurrentHashMap concurrentHashMap = HostRegistry.hosts;
        // A fresh random token per bridge maps to its CompletedExportRegistry in a static registry; close()
        // removes it again.
        String token = UUID.randomUUID().toString();
        HostRegistry.hosts.put(token, exportStore);
        // getClass() on a null value throws NullPointerException, so these calls work as null
        // checks here and throughout the file.
        token.getClass();
        this.hostToken = token;
        this.thumbnailCache = new ValueCell(new ThumbnailCacheLoader(activity), new BridgeLambda(8), 28, false);
    }

    /**
     * Maps any failure to a host error. An AssetException is passed through unchanged, a
     * SecurityException becomes permission_denied and not retryable, and anything else takes
     * defaultCode and is retryable. For example, an IOException with default output_unavailable
     * becomes code output_unavailable, with the exception's toString as its message.
     */
    public static AssetException toHostError(Exception failure, String defaultCode) {
        AssetException hostError;
        if (failure instanceof AssetException) {
            hostError = (AssetException) failure;
        } else if (failure instanceof SecurityException) {
            hostError = new AssetException("permission_denied", failure.toString(), false);
        } else {
            hostError = new AssetException(defaultCode, failure.toString(), true);
        }
        return hostError;
    }

    /**
     * Returns false once close() ran or the activity is finishing or destroyed; handleCall and
     * resolveTarget refuse work in that case.
     */
    public final boolean isActive() {
        return (this.closed || this.activity.isFinishing() || this.activity.isDestroyed()) ? false : true;
    }

    /** Closes the bridge and fails every pending request that has no outcome yet. */
    public final void close() {
        this.closed = true;
        RequestRegistry reg = this.requests;
        synchronized (reg) {
            // The registry's own closed flag is set under the same lock that fails the open
            // entries, so no entry is changed halfway through the loop.
            reg.closed = true;
            for (PendingEntry pe : (Collection<PendingEntry>) reg.entries.values()) {
                if (pe.result == null && pe.failure == null) {
                    pe.failure = new AssetException("invalid_state", "Host closed", false);
                }
            }
        }
        ConcurrentHashMap concurrentHashMap = HostRegistry.hosts;
        String str = this.hostToken;
        str.getClass();
        // Dropping the token removes this bridge's export registry from the static HostRegistry
        // lookup.
        HostRegistry.hosts.remove(str);
        CompletedExportRegistry exportStore = this.exportStore;
        // The export store is marked closed and emptied, so completed outputs of this bridge are
        // no longer listed in it.
        exportStore.closed = true;
        exportStore.completedExports.clear();
    }

    /** Reads the rotation of a completed output and builds its asset. */
    public final AssetHandle readVideoMetadata(ExportRequest export) throws IOException {
        CompletedExportRegistry exportStore = this.exportStore;
        // The output must be a verified completed export before the file is opened for reading.
        exportStore.verifyCompleted(export);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        AssetHandle asset;
        try {
            mediaMetadataRetriever.setDataSource(export.file.getAbsolutePath());
            // extractMetadata returns null when the file has no rotation entry, and
            // ArgParser.toAsset receives that value as it is.
            asset = ArgParser.toAsset(export, mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // the output must still be the same file after reading it
            exportStore.verifyCompleted(export);
        } finally {
            // Release runs in finally, so the retriever is freed even when setDataSource or the
            // second verification throws.
            mediaMetadataRetriever.release();
        }
        return asset;
    }

    /** Dispatches a call from the UI channel; every call is answered through the callback or the error reporter. */
    public final void handleCall(FrameSizeController call, ResultCallback result) {
        // method is cast to String and dispatched; the activity check comes before any argument
        // parsing.
        call.getClass();
        String str2 = (String) call.method;
        Object obj = call.arguments;
        if (!isActive()) {
            ErrorReporter.fail(0, "invalid_state", "Host Activity closed");
            return;
        }
        String str;
        // String switch on hashCode: each case still compares with equals, and an unmatched name
        // returns without answering.
        switch (str2.hashCode()) {
            case -2047285885:
                if (str2.equals("readCompletedExportThumbnail")) {
                    // Fields in the first set are required and the empty second set allows no
                    // optional fields.
                    Map req = ProfileCodec.requirePresentationFields(obj, SetUtils.setOf(new String[]{"requestId", "outputHandle", "maxWidth", "maxHeight"}), EmptySet.INSTANCE);
                    String r = ArgParser.requireString("requestId", req.get("requestId"));
                    String k = Handles.normalize(ArgParser.requireString("outputHandle", req.get("outputHandle")));
                    long reqLong = ArgParser.requireLong("maxWidth", req.get("maxWidth"));
                    long reqLong2 = ArgParser.requireLong("maxHeight", req.get("maxHeight"));
                    // The check 32 <= v < 513 accepts 32..512 inclusive for both sides: 512 by 100
                    // passes, while 513 or 31 fails.
                    if (!(32L <= reqLong && reqLong < 513L) || !(32L <= reqLong2 && reqLong2 < 513L)) {
                        ErrorReporter.fail(0, "invalid_argument", "Thumbnail bounds must be 32..512");
                        return;
                    } else if (this.activeThumbnails >= 4) {
                        ErrorReporter.fail(1, "busy", "Thumbnail queue is full");
                        return;
                    } else {
                        // The slot is counted before submit, so the next call sees it at once.
                        this.activeThumbnails++;
                        // One flag instance is handed to both the failure handler and the task, so
                        // both see the same state.
                        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                        this.executor.submit(new ThumbnailFailureHandler(result, atomicBoolean, this, 0), new CompletedExportThumbnailTask(this, k, r, reqLong, reqLong2, result, atomicBoolean));
                        return;
                    }
                }
                return;
            case -498622464:
                // Share falls through via break to the shared share/save code after the switch.
                if (!str2.equals("shareCompletedExport")) {
                    return;
                }
                break;
            case -485698464:
                if (str2.equals("listDistributionTargets")) {
                    // Only null or an empty map is accepted as arguments.
                    if (obj != null && (!(obj instanceof Map) || !((Map) obj).isEmpty())) {
                        ErrorReporter.fail(0, "invalid_argument", "No target-list arguments");
                        return;
                    }
                    ArrayList queryShareTargets = queryShareTargets("video/mp4");
                    // The first locale of the current configuration picks both the system chooser
                    // label and the platform labels.
                    Locale locale = this.activity.getResources().getConfiguration().getLocales().get(0);
                    KeyValue systemTargetId = new KeyValue("targetId", "system");
                    KeyValue systemCanonicalId = new KeyValue("canonicalId", "system");
                    List catalogTargets = ShareTargets.targets;
                    String language = locale.getLanguage();
                    language.getClass();
                    // The system chooser label is chosen by language code; Portuguese also checks
                    // the country, with BR getting its own text, and any other language gets the
                    // English text.
                    if (!language.equals("zh")) {
                        if (!language.equals("ja")) {
                            if (!language.equals("ko")) {
                                if (!language.equals("fr")) {
                                    if (!language.equals("es")) {
                                        if (!language.equals("it")) {
                                            if (!language.equals("pt")) {
                                                if (!language.equals("de")) {
                                                    if (!language.equals("nl")) {
                                                        str = "More sharing options";
                                                    } else {
                                                        str = "Meer deelopties";
                                                    }
                                                } else {
                                                    str = "Weitere M\u00f6glichkeiten zum Teilen";
                                                }
                                            } else if (locale.getCountry().equals("BR")) {
                                                str = "Mais op\u00e7\u00f5es de compartilhamento";
                                            } else {
                                                str = "Mais op\u00e7\u00f5es de partilha";
                                            }
                                        } else {
                                            str = "Altre opzioni di condivisione";
                                        }
                                    } else {
                                        str = "M\u00e1s opciones para compartir";
                                    }
                                } else {
                                    str = "Autres options de partage";
                                }
                            } else {
                                str = "\ub354 \ub9ce\uc740 \uacf5\uc720 \ubc29\ubc95";
                            }
                        } else {
                            str = "\u305d\u306e\u4ed6\u306e\u5171\u6709\u65b9\u6cd5";
                        }
                    } else {
                        str = "\u66f4\u591a\u5206\u4eab\u65b9\u5f0f";
                    }
                    // The system chooser entry is built first and always uses the fixed targetId
                    // system, independent of the installed apps.
                    KeyValue[] systemEntries = new KeyValue[7];
                    systemEntries[0] = systemTargetId;
                    systemEntries[1] = systemCanonicalId;
                    systemEntries[2] = new KeyValue("label", str);
                    systemEntries[3] = new KeyValue("kind", "systemChooser");
                    systemEntries[4] = new KeyValue("route", "systemChooser");
                    systemEntries[5] = new KeyValue("uploadConfirmationSupported", Boolean.FALSE);
                    systemEntries[6] = new KeyValue("publishConfirmationSupported", Boolean.FALSE);
                    Map[] systemTarget = {MapUtils.of(systemEntries)};
                    ArrayList targets = new ArrayList(java.util.Arrays.asList(systemTarget));
                    // Each resolved activity becomes a package/class pair.
                    ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(queryShareTargets, 10));
                    Iterator it = queryShareTargets.iterator();
                    while (it.hasNext()) {
                        ActivityInfo activityInfo = ((ResolveInfo) it.next()).activityInfo;
                        String str3 = activityInfo.packageName;
                        str3.getClass();
                        String str4 = activityInfo.name;
                        str4.getClass();
                        arrayList2.add(new ComponentRef(str3, str4));
                    }
                    ArrayList arrayList = new ArrayList();
                    // Duplicate pairs are removed, and only packages that appear in the catalog's
                    // package map are kept, each paired with its catalog entry.
                    Iterator it2 = kotlin.collections.CollectionsKt.distinct(arrayList2).iterator();
                    while (it2.hasNext()) {
                        ComponentRef targetComponent = (ComponentRef) it2.next();
                        List list = ShareTargets.targets;
                        KnownTarget knownTarget = (KnownTarget) ShareTargets.targetsByPackage.get(targetComponent.packageName);
                        CanonicalTarget canonicalTarget = knownTarget != null ? new CanonicalTarget(knownTarget, targetComponent) : null;
                        if (canonicalTarget != null) {
                            arrayList.add(canonicalTarget);
                        }
                    }
                    // group the matching components by canonical target
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        CanonicalTarget canonicalTarget2 = (CanonicalTarget) it3.next();
                        String str5 = canonicalTarget2.target.canonicalId;
                        Object obj2 = linkedHashMap2.get(str5);
                        if (obj2 == null) {
                            obj2 = new ArrayList();
                            linkedHashMap2.put(str5, obj2);
                        }
                        ((List) obj2).add(canonicalTarget2);
                    }
                    // Copying into a TreeMap orders the groups by canonical id, which makes the
                    // following selection deterministic.
                    Iterable values = new TreeMap(linkedHashMap2).values();
                    values.getClass();
                    // one component per target: the catalog's share activity, else the smallest class name
                    ArrayList arrayList3 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(values, 10));
                    Iterator it4 = values.iterator();
                    while (it4.hasNext()) {
                        List list2 = (List) it4.next();
                        Map map2 = ShareTargets.shareActivities;
                        list2.getClass();
                        // The preferred class is the catalog's share activity for the group's
                        // package, taken from the group's first component.
                        String str6 = (String) map2.get(((CanonicalTarget) kotlin.collections.CollectionsKt.first(list2)).component.packageName);
                        Iterator it5 = list2.iterator();
                        CanonicalTarget canonicalTarget3 = null;
                        while (it5.hasNext()) {
                            Object next = it5.next();
                            if (((CanonicalTarget) next).component.className.equals(str6)) {
                                canonicalTarget3 = (CanonicalTarget) next;
                                break;
                            }
                        }
                        CanonicalTarget canonicalTarget4 = canonicalTarget3;
                        // With no catalog match, the component with the smallest class name by
                        // String.compareTo wins; for classes b.Share and a.Send, a.Send is chosen.
                        if (canonicalTarget4 == null) {
                            Iterator it6 = list2.iterator();
                            if (it6.hasNext()) {
                                Object canonicalTarget5 = it6.next();
                                if (it6.hasNext()) {
                                    String str7 = ((CanonicalTarget) canonicalTarget5).component.className;
                                    do {
                                        Object next2 = it6.next();
                                        String str8 = ((CanonicalTarget) next2).component.className;
                                        if (str7.compareTo(str8) > 0) {
                                            canonicalTarget5 = next2;
                                            str7 = str8;
                                        }
                                    } while (it6.hasNext());
                                }
                                canonicalTarget4 = (CanonicalTarget) canonicalTarget5;
                            } else {
                                throw new NoSuchElementException();
                            }
                        }
                        arrayList3.add(canonicalTarget4);
                    }
                    Iterator it7 = arrayList3.iterator();
                    while (it7.hasNext()) {
                        CanonicalTarget canonicalTarget6 = (CanonicalTarget) it7.next();
                        ComponentName componentName = new ComponentName(canonicalTarget6.component.packageName, canonicalTarget6.component.className);
                        // An existing id is reused for the same component, so a target keeps its
                        // id across repeated list calls.
                        String str10 = (String) this.targetIds.get(componentName);
                        if (str10 == null) {
                            // Once 128 ids are issued, components without an id are left out of
                            // the list, while components that already have one are still listed.
                            if (this.targetIds.size() >= 128) {
                                continue;
                            }
                            str10 = UUID.randomUUID().toString();
                            this.targetIds.put(componentName, str10);
                            str10.getClass();
                        }
                        String language2 = locale.getLanguage();
                        language2.getClass();
                        // Chinese locales use the catalog's Chinese label and all other languages
                        // use the default label.
                        String label = language2.equals("zh") ? canonicalTarget6.target.chineseLabel : canonicalTarget6.target.label;
                        KeyValue[] platformEntries = new KeyValue[7];
                        platformEntries[0] = new KeyValue("targetId", str10);
                        platformEntries[1] = new KeyValue("canonicalId", canonicalTarget6.target.canonicalId);
                        platformEntries[2] = new KeyValue("label", label);
                        platformEntries[3] = new KeyValue("kind", "platform");
                        platformEntries[4] = new KeyValue("route", "androidSend");
                        platformEntries[5] = new KeyValue("uploadConfirmationSupported", Boolean.FALSE);
                        platformEntries[6] = new KeyValue("publishConfirmationSupported", Boolean.FALSE);
                        targets.add(MapUtils.of(platformEntries));
                    }
                    BridgeLambda orderKey = new BridgeLambda(9);
                    ValueCell valueCell = this.orderPreference;
                    valueCell.getClass();
                    // last used target, if it is still a known one
                    String preferred;
                    // The stored preference counts only if it is still a known target; a read
                    // failure or unknown id sorts with no preference.
                    try {
                        preferred = (String) ((OrderPreferenceReader) valueCell.first).invoke();
                        if (preferred == null || !ShareTargets.isKnownTarget(preferred)) {
                            preferred = null;
                        }
                    } catch (Exception e1) {
                        preferred = null;
                    }
                    // The final order of all entries, system entry included, comes from this chain
                    // of comparators built on orderKey and the preferred id; the sorted list is
                    // returned under the key targets.
                    TargetComparator byPreference = new TargetComparator(orderKey, preferred);
                    TargetComparator thenBy = new TargetComparator(byPreference, orderKey, 1);
                    Map targetsResult = Collections.singletonMap("targets", kotlin.collections.CollectionsKt.sortedWith(targets, new TargetComparator(thenBy, orderKey, 2)));
                    targetsResult.getClass();
                    result.success(targetsResult);
                    return;
                }
                return;
            case -393123319:
                if (str2.equals("setCompletedExportCaption")) {
                    // Both outputHandle and caption are required, and the handle is normalized
                    // before the task receives it.
                    Map req4 = ProfileCodec.requirePresentationFields(obj, SetUtils.setOf(new String[]{"outputHandle", "caption"}), EmptySet.INSTANCE);
                    String k2 = Handles.normalize(ArgParser.requireString("outputHandle", req4.get("outputHandle")));
                    String j = Handles.check(req4.get("caption"));
                    this.executor.submit(new ErrorForwarder(result, 2), new DispatchFunction(this, k2, j, result, 4));
                    return;
                }
                return;
            case 389118738:
                if (str2.equals("readAssetThumbnail")) {
                    Map req5 = ProfileCodec.requirePresentationFields(obj, SetUtils.setOf(new String[]{"requestId", "assetHandle", "sourceTimeUs", "maxWidth", "maxHeight"}), EmptySet.INSTANCE);
                    long reqLong3 = ArgParser.requireLong("maxWidth", req5.get("maxWidth"));
                    long reqLong4 = ArgParser.requireLong("maxHeight", req5.get("maxHeight"));
                    // Bounds are checked before the other fields are read, using the same 32..512
                    // inclusive range as completed export thumbnails.
                    if (!(32L <= reqLong3 && reqLong3 < 513L) || !(32L <= reqLong4 && reqLong4 < 513L)) {
                        ErrorReporter.fail(0, "invalid_argument", "Thumbnail bounds must be 32..512");
                        return;
                    }
                    String r4 = ArgParser.requireString("requestId", req5.get("requestId"));
                    String r5 = ArgParser.requireString("assetHandle", req5.get("assetHandle"));
                    long sourceTimeUs = ArgParser.requireLong("sourceTimeUs", req5.get("sourceTimeUs"));
                    // The int casts cannot overflow, because both bounds were just limited to
                    // 32..512.
                    Options thumbnailRequest = new Options(r4, r5, sourceTimeUs, (int) reqLong3, (int) reqLong4);
                    AssetHandle asset = (AssetHandle) this.assetLeases.get(r5);
                    if (asset != null) {
                        File file = asset.file;
                        // The source range is half-open: with a duration of 5000000 us, time
                        // 4999999 is accepted and 5000000 is rejected.
                        if (sourceTimeUs < asset.durationUs) {
                            asset.ensureOpen();
                            String name = file.getName();
                            name.getClass();
                            // The leased file must equal the library's path for its own name in
                            // the android-managed-v1 area, so a file with the same name in another
                            // folder is rejected.
                            if (this.library.resolve("android-managed-v1", name).equals(file)) {
                                if (this.activeThumbnails >= 4) {
                                    ErrorReporter.fail(1, "busy", "Thumbnail queue is full");
                                    return;
                                }
                                this.activeThumbnails++;
                                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                                this.executor.submit(new ThumbnailFailureHandler(result, atomicBoolean, this, 1), new AssetThumbnailTask(this, asset, thumbnailRequest, result, atomicBoolean, 2));
                                return;
                            }
                            ErrorReporter.fail(0, "invalid_asset_handle", "Asset outside managed library");
                            return;
                        }
                        ErrorReporter.fail(0, "invalid_argument", "Thumbnail outside half-open source range");
                        return;
                    }
                    ErrorReporter.fail(0, "invalid_asset_handle", "Unknown or released asset lease");
                    return;
                }
                return;
            case 1213621042:
                if (str2.equals("listCompletedExports")) {
                    Map req6 = ProfileCodec.requirePresentationFields(obj, SetUtils.setOf(new String[]{"limit", "before"}), EmptySet.INSTANCE);
                    long reqLong5 = ArgParser.requireLong("limit", req6.get("limit"));
                    // The limit must be 1..40; before is an optional handle cursor and is
                    // normalized only when present.
                    if (1L <= reqLong5 && reqLong5 < 41L) {
                        Object obj3 = req6.get("before");
                        String r6 = obj3 != null ? Handles.normalize(ArgParser.requireString("before", obj3)) : null;
                        this.executor.submit(new ErrorForwarder(result, 3), new ItemSnapshotMapper(this, reqLong5, r6, result));
                        return;
                    }
                    ErrorReporter.fail(0, "invalid_argument", "Completed list limit must be 1..40");
                    return;
                }
                return;
            case 2120566741:
                if (!str2.equals("saveCompletedExportToGallery")) {
                    return;
                }
                break;
            default:
                return;
        }
        // shareCompletedExport and saveCompletedExportToGallery
        boolean isShare = str2.equals("shareCompletedExport");
        // A share requires a targetId and may carry a caption, while a save takes only operationId
        // and outputHandle.
        Map req = ProfileCodec.requirePresentationFields(obj,
                isShare ? SetUtils.setOf(new String[]{"operationId", "outputHandle", "targetId"})
                : SetUtils.setOf(new String[]{"operationId", "outputHandle"}),
                isShare ? SetUtils.setOf("caption") : EmptySet.INSTANCE);
        String operationId = ArgParser.requireString("operationId", req.get("operationId"));
        String outputHandle = ArgParser.requireString("outputHandle", req.get("outputHandle"));
        String targetId;
        if (isShare) {
            targetId = ArgParser.requireString("targetId", req.get("targetId"));
        } else {
            targetId = null;
        }
        String caption;
        // A caption key that is present must hold a string of at most 2048 characters; a null
        // value fails the same way as a too long one.
        if (req.containsKey("caption")) {
            Object captionArg = req.get("caption");
            caption = captionArg instanceof String ? (String) captionArg : null;
            if (caption == null || caption.length() > 2048) {
                ErrorReporter.fail(0, "invalid_argument", "Caption must be a string of at most 2048 characters");
                return;
            }
        } else {
            caption = null;
        }
        // This request value is compared with cached outcomes, so a repeated operationId is
        // matched on method, handle, target and caption.
        ShareRequest shareRequest = new ShareRequest(str2, outputHandle, targetId, caption);
        try {
            // A non-null map from begin is an earlier result for this operationId and is returned
            // without starting new work.
            Map earlier = this.requests.begin(operationId, shareRequest);
            if (earlier != null) {
                result.success(earlier);
                return;
            }
        } catch (Exception e1) {
            // A rejection from begin is mapped with the route's default code: target_unavailable
            // for shares, output_unavailable for saves.
            AssetException hostError = toHostError(e1, isShare ? "target_unavailable" : "output_unavailable");
            String code = hostError.code;
            // details of an earlier failure are only repeated for the same share request and error
            CachedOutcome cached = (CachedOutcome) this.outcomes.get(operationId);
            Map details;
            if (cached != null) {
                // Cached details are reused only for a share whose request and error code both
                // match. A retry of the same share after target_unavailable gets its handoffState
                // again, while one with a different targetId gets null.
                if (!isShare || !cached.request.equals(shareRequest) || !Equality.areEqual(cached.code, code)) {
                    cached = null;
                }
                if (cached != null) {
                    details = cached.details;
                } else {
                    details = null;
                }
            } else {
                details = null;
            }
            result.error(code, hostError.errorMessage, details);
            return;
        }
        // Only shares get a RequestData; both the failure handler and the task see the same
        // instance.
        RequestData handoffState = isShare ? new RequestData() : null;
        // The failure handler and the task get the same operationId, request and handoff state, so
        // a failure can be recorded against the operation the task runs.
        this.executor.submit(new HandoffFailureHandler(this, isShare, handoffState, operationId, shareRequest, result),
                new HandoffTask(this, outputHandle, isShare, targetId, caption, handoffState, operationId, result, shareRequest));
    }

    /**
     * Launches a send of a completed output to the chosen target, or to the system chooser when
     * targetId is system. The preference is stored only after the launch call returns without
     * throwing.
     */
    public final void shareExport(ExportRequest export, String targetId, String saveTitle, RequestData stateRef) throws AssetException {
        ResolvedTarget resolved;
        ComponentName componentName;
        if (Equality.areEqual(targetId, "system")) {
            resolved = null;
        } else {
            // resolveTarget throws when the id cannot be matched to a currently installed share
            // component.
            resolved = resolveTarget(targetId, "video/mp4");
        }
        if (resolved != null) {
            ComponentRef targetComponent = resolved.component;
            componentName = new ComponentName(targetComponent.packageName, targetComponent.className);
        } else {
            componentName = null;
        }
        // The canonical id stored as the order preference is system for the chooser.
        String str = resolved != null ? resolved.canonicalId : "system";
        Uri build = new Uri.Builder().scheme("content").authority(this.activity.getPackageName() + ".completed_exports").appendPath(this.hostToken).appendPath(export.outputId).build();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", build);
        intent.setClipData(ClipData.newRawUri("BeTheClip video", build));
        // Together with the ClipData it grants the receiving app read access to the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (saveTitle != null) {
            intent.putExtra("android.intent.extra.TEXT", saveTitle);
        }
        if (Equality.areEqual(targetId, "system")) {
            // The chooser wraps the send intent; it copies the ClipData and adds flag 1,
            // FLAG_GRANT_READ_URI_PERMISSION, so the read grant also reaches the app picked in the
            // chooser.
            Intent createChooser = Intent.createChooser(intent, this.activity.getString(R.string.distribution_system));
            createChooser.setClipData(intent.getClipData());
            createChooser.addFlags(1);
            intent = createChooser;
        } else {
            // A platform target gets an explicit component, so the send goes only to the resolved
            // activity.
            intent.setComponent(componentName);
        }
        try {
            stateRef.launch(new PurchaseTask(resolved, this, intent, build, 7), new BridgeLambda(7));
        } catch (ActivityNotFoundException failure) {
            // A missing activity is reported as target_unavailable and not retryable.
            throw new AssetException("target_unavailable", failure.toString(), false);
        }
        storeOrderPreference(str);
    }

    /** Enabled, exported and permitted activities that accept a send of the given type, one per component. */
    public final ArrayList queryShareTargets(String mimeType) {
        PackageManager packageManager = this.activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(mimeType);
        // Only activities that handle an implicit send are returned.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        queryIntentActivities.getClass();
        ArrayList arrayList = new ArrayList();
        for (ResolveInfo info : queryIntentActivities) {
            ActivityInfo activityInfo = info.activityInfo;
            // Activities that are disabled, not exported, or in a disabled application are
            // skipped.
            if (activityInfo != null && activityInfo.enabled && activityInfo.exported
                    && activityInfo.applicationInfo.enabled) {
                String str = activityInfo.permission;
                // An activity guarded by a permission is kept only if this app holds it; 0 is
                // PackageManager.PERMISSION_GRANTED.
                if (str != null && this.activity.checkSelfPermission(str) != 0) {
                    continue;
                }
                arrayList.add(info);
            }
        }
        HashSet hashSet = new HashSet();
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            ResolveInfo info = (ResolveInfo) obj;
            ActivityInfo info2 = info.activityInfo;
            // HashSet.add returns false for a component already seen, so the first entry per
            // component is kept in query order.
            if (hashSet.add(new ComponentName(info2.packageName, info2.name))) {
                arrayList2.add(obj);
            }
        }
        return arrayList2;
    }

    /**
     * Maps an issued target id back to a live component. It pairs every issued id with its
     * component and passes them, together with the components that currently accept the type, to
     * StreamReader.resolve.
     */
    public final ResolvedTarget resolveTarget(String targetId, String expectedType) {
        try {
            targetId.getClass();
            expectedType.getClass();
            if (!isActive()) {
                ErrorReporter.fail(0, "invalid_state", "Host Activity closed");
                return null;
            }
            LinkedHashMap linkedHashMap = this.targetIds;
            ArrayList arrayList = new ArrayList(linkedHashMap.size());
            for (Map.Entry targetEntry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                ComponentName componentName = (ComponentName) targetEntry.getKey();
                String value = (String) targetEntry.getValue();
                String str = componentName.getPackageName();
                str.getClass();
                String name = componentName.getClassName();
                name.getClass();
                arrayList.add(new IssuedDistributionTarget(value, new ComponentRef(str, name)));
            }
            ArrayList queryShareTargets = queryShareTargets(expectedType);
            ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(queryShareTargets, 10));
            for (Object obj : queryShareTargets) {
                ResolveInfo info = (ResolveInfo) obj;
                String packageName = info.activityInfo.packageName;
                packageName.getClass();
                String name = info.activityInfo.name;
                name.getClass();
                arrayList2.add(new ComponentRef(packageName, name));
            }
            try {
                return StreamReader.resolve(targetId, arrayList, arrayList2);
            } catch (ResolutionException failure) {
                String message = failure.getMessage();
                // Resolution errors keep their code and retryable flag, and a null message becomes
                // Target unavailable.
                throw new AssetException(failure.code, message == null ? "Target unavailable" : message, failure.retryable);
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself; the outer throw only lets the method compile without a
            // return value.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the last used canonical target; an unknown id or a failed write is only logged, so a
     * share never fails because of its preference.
     */
    public final void storeOrderPreference(String targetId) {
        targetId.getClass();
        try {
            ValueCell valueCell = this.orderPreference;
            valueCell.getClass();
            if (!ShareTargets.isKnownTarget(targetId)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ((OrderPreferenceWriter) valueCell.second).invoke(targetId);
        } catch (Exception e) {
            Log.w("BeTheClip", "Distribution order preference was not stored");
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is
        // without being wrapped.
        throw (T) thrown;
    }
}
