/*
 * Wraps one of several deferred actions as a no-argument Kotlin function. A constructor stores a
 * kind and up to six objects, and invoke() casts those slots back to the types its branch expects.
 * Kinds 0 through 12 each have their own branch, and any other kind runs the default branch. The
 * branches cover launching a billing purchase, replying to asset import and restore calls,
 * checking thumbnail leases, steps in source-host downloads and shares, and opening the system
 * share chooser. Most branches answer through a result callback and return Unit. Because each kind
 * reads the slots in its own layout, the kind and the constructor arguments must agree.
 */
package unnamed;

import kotlin.Unit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class BackgroundTask implements Function0 {
    // Selects which captured action invoke() runs.
    public final int kind;
    /**
     * Positional captures read differently per kind: third holds the result callback in kinds 0
     * and 2 to 12, the billing callbacks in kind 1, and the share record in the default branch.
     */
    public final Object first, second, third, fourth, fifth, sixth;
    /**
     * Throws the given throwable unchanged. The cast is to an erased type variable, so checked
     * exceptions pass through invoke() without being wrapped; the declared return value only lets
     * callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final Object invoke() {
        // Everything thrown by a branch, checked or not, reaches the catch below and is rethrown
        // as-is.
        try {
            int i = this.kind;
            // Most branches return Unit. Kind 0 returns null on its validation paths, and the
            // default branch returns the launch map.
            Unit unit = Unit.INSTANCE;
            switch (i) {
                case 0: {
                    List<PurchaseEntry> list = (List) this.first;
                    BillingConnector billingHost = (BillingConnector) this.second;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    Offer offer = (Offer) this.fourth;
                    BillingLauncher billingLauncher = (BillingLauncher) this.fifth;
                    BillingOwner purchaseRequest = (BillingOwner) this.sixth;
                    // Keeps each existing purchase that shares at least one product id with the
                    // request's items. Setting matched breaks both inner loops, so an entry is
                    // added at most once; for example, ids [a, b] against items [b, c] add the
                    // entry once, on b.
                    ArrayList matching = new ArrayList();
                    for (PurchaseEntry purchaseEntry : list) {
                        boolean matched = false;
                        List<String> productIds = purchaseEntry.getProductIds();
                        if (!productIds.isEmpty()) {
                            Iterator<String> idIterator = productIds.iterator();
                            while (true) {
                                if (!idIterator.hasNext()) {
                                    break;
                                }
                                String next = idIterator.next();
                                if (!purchaseRequest.items.isEmpty()) {
                                    Iterator refIterator = purchaseRequest.items.iterator();
                                    while (true) {
                                        if (refIterator.hasNext()) {
                                            if (((PurchaseRef) refIterator.next()).productId.equals(next)) {
                                                matching.add(purchaseEntry);
                                                matched = true;
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    if (matched) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The pending check runs over the whole list before the owned check. A list
                    // holding one state-4 entry and one other entry therefore reports
                    // billing_pending. A missing purchaseState counts as 1.
                    if (!matching.isEmpty()) {
                        Iterator pendingIterator = matching.iterator();
                        while (pendingIterator.hasNext()) {
                            if (((PurchaseEntry) pendingIterator.next()).data.optInt("purchaseState", 1) == 4) {
                                resultCallback.error("billing_pending", null, null);
                                return unit;
                            }
                        }
                    }
                    // Reaching here means no match has state 4, so the first entry already differs
                    // from 4. Any non-empty matching list ends with billing_already_owned.
                    if (!matching.isEmpty()) {
                        Iterator ownedIterator = matching.iterator();
                        while (true) {
                            if (!ownedIterator.hasNext()) {
                                break;
                            } else if (((PurchaseEntry) ownedIterator.next()).data.optInt("purchaseState", 1) != 4) {
                                resultCallback.error("billing_already_owned", null, null);
                                return unit;
                            }
                        }
                    }
                    // The purchase flow is never started on a finishing or destroyed activity.
                    Activity activity = billingHost.activity;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        resultCallback.error("billing_store_unavailable", null, null);
                        return unit;
                    }
                    // The builder's offer token comes first from the product detail's own offer,
                    // when that offer and its token exist.
                    ParamsBuilder paramsBuilder = new ParamsBuilder(6, false);
                    ProductDetail productDetail = offer.details;
                    paramsBuilder.productDetails = productDetail;
                    if (productDetail.getOffer() != null) {
                        String offerToken = productDetail.getOffer().offerToken;
                        if (offerToken != null) {
                            paramsBuilder.offerToken = offerToken;
                        }
                    }
                    // A non-empty offer.token overrides the detail's token. When it is null or
                    // empty, the error is reported and the branch returns null.
                    String token = offer.token;
                    if (!TextUtils.isEmpty(token)) {
                        paramsBuilder.offerToken = token;
                        // If Failures.invalid returns instead of throwing, control falls through
                        // to return null.
                        if (paramsBuilder.productDetails == null) {
                            Failures.invalid("ProductDetails is required for constructing ProductDetailsParams.");
                        } else {
                            ProductParams productParams = new ProductParams(paramsBuilder);
                            // isPaused is set before the launch. It is reset to false only when
                            // the launch returns a non-zero code, so it stays true after a
                            // successful launch.
                            billingHost.isPaused = true;
                            String accountId = purchaseRequest.accountId;
                            List<ProductParams> singleParams = ListUtils.toList(productParams);
                            ArrayList paramsList = new ArrayList(singleParams);
                            if (paramsList.isEmpty()) {
                                ErrorReporter.report("Details of the products must be provided.");
                            } else {
                                Iterator paramsIterator = paramsList.iterator();
                                while (paramsIterator.hasNext()) {
                                    if (((ProductParams) paramsIterator.next()) == null) {
                                        ErrorReporter.report("ProductDetailsParams cannot be null.");
                                        return null;
                                    }
                                }
                                FlowParams flowParams = new FlowParams(0);
                                // hasPackageName is true when the first params' product JSON has a
                                // non-empty packageName; optString gives an empty string when the
                                // key is absent.
                                flowParams.hasPackageName = !((ProductParams) paramsList.get(0)).productDetails.json.optString("packageName").isEmpty();
                                flowParams.accountId = accountId;
                                boolean noOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null);
                                boolean noExternalId = TextUtils.isEmpty(null);
                                if (!noOldPurchase && !noExternalId) {
                                    ErrorReporter.report("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                    return null;
                                }
                                flowParams.updateParams = new UpdateParams();
                                flowParams.legacyDetails = new ArrayList();
                                flowParams.productParams = ListCopier.copy(paramsList);
                                ResponseStatus launchBillingFlow = billingLauncher.launchBillingFlow(activity, flowParams);
                                int responseCode = launchBillingFlow.responseCode;
                                // Code 0 replies {launched: true}. Code 1 maps to
                                // billing_cancelled, and any other code, for example 7, maps to
                                // billing_store_unavailable.
                                if (responseCode == 0) {
                                    resultCallback.success(Collections.singletonMap("launched", true));
                                    return unit;
                                }
                                billingHost.isPaused = false;
                                resultCallback.error(responseCode != 1 ? "billing_store_unavailable" : "billing_cancelled", null, null);
                                return unit;
                            }
                        }
                    } else {
                        ErrorReporter.report("offerToken can not be empty");
                    }
                    return null;
                }
                case 1: {
                    CancelToken cancelToken = (CancelToken) this.first;
                    AssetStore assetStore = (AssetStore) this.second;
                    BillingCallbacks billingCallbacks = (BillingCallbacks) this.third;
                    AssetHandle assetHandle = (AssetHandle) this.fourth;
                    String sha256 = (String) this.fifth;
                    File file = (File) this.sixth;
                    // Without a cancel token the import task runs directly. With one, it goes
                    // through the store's queue, and a false result from runIfNotCancelled
                    // discards the partial file before reporting cancelled.
                    PurchaseTask purchaseTask = new PurchaseTask(assetStore, assetHandle, billingCallbacks, sha256, 3);
                    if (cancelToken == null) {
                        purchaseTask.invoke();
                    } else if (!assetStore.queue.runIfNotCancelled(cancelToken, purchaseTask)) {
                        AssetStore.discardPartial(file, cancelToken, assetStore);
                        billingCallbacks.error("cancelled", "Download import cancelled", null);
                    }
                    return unit;
                }
                case 2: {
                    FrameSizeController frameSizeController = (FrameSizeController) this.first;
                    AssetStore assetStore = (AssetStore) this.second;
                    AssetHandle assetHandle = (AssetHandle) this.fourth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    String sha256 = (String) this.fifth;
                    String assetId = (String) this.sixth;
                    // A restoreManagedAsset call registers the handle under its id and replies
                    // with its metadata plus assetId. Any other call name replies with only sha256
                    // and byteCount.
                    if (((String) frameSizeController.name).equals("restoreManagedAsset")) {
                        assetStore.store.put(assetHandle.id, assetHandle);
                        resultCallback.success(MapUtils.merge(AssetStore.buildMetadata(assetHandle, sha256), Collections.singletonMap("assetId", assetId)));
                    } else {
                        resultCallback.success(MapUtils.mapOf(new KeyValue("sha256", sha256), new KeyValue("byteCount", assetHandle.byteCount)));
                    }
                    return unit;
                }
                case 3: {
                    DistributionBridge distributionBridge = (DistributionBridge) this.first;
                    Options options = (Options) this.second;
                    AssetHandle assetHandle = (AssetHandle) this.fourth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    Map<String, Object> map = (Map) this.fifth;
                    // compareAndSet lets only the first invocation sharing this flag decrement
                    // activeThumbnails, so running the task twice cannot lower the count twice.
                    if (((AtomicBoolean) this.sixth).compareAndSet(false, true)) {
                        distributionBridge.activeThumbnails--;
                    }
                    try {
                        if (distributionBridge.isActive()) {
                            // The lease must still map to this exact handle (an identity
                            // comparison), and the handle is retained before the map is delivered.
                            if (distributionBridge.assetLeases.get(options.handleId) == assetHandle) {
                                assetHandle.retain();
                                resultCallback.success(map);
                            } else {
                                throw new AssetException("invalid_asset_handle", "Asset lease released during thumbnail extraction", false);
                            }
                        } else {
                            throw new AssetException("invalid_state", "Host closed", false);
                        }
                    } catch (Exception e) {
                        // Every exception here, including the two thrown above, is converted by
                        // toHostError, with thumbnail_unavailable passed alongside, and reported
                        // as an error instead of propagating.
                        AssetException hostError = DistributionBridge.toHostError(e, "thumbnail_unavailable");
                        resultCallback.error(hostError.code, hostError.message, null);
                    }
                    return unit;
                }
                case 4: {
                    Exception e = (Exception) this.first;
                    // Forwards the captured exception and slots; the callback from slot third is
                    // passed after the slot-fourth string.
                    SourceHostController.failShareWithHandoff((SourceHostController) this.second, (String) this.fourth, (RequestData) this.fifth, (ResultCallback) this.third, (ShareRecord) this.sixth, e);
                    return unit;
                }
                case 5: {
                    Function0 action = (Function0) this.first;
                    Function0 rollback = (Function0) this.second;
                    SourceHostController sourceHostController = (SourceHostController) this.fourth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    String operation = (String) this.fifth;
                    // The slot is released before the action runs, so it is released whether the
                    // action succeeds or throws.
                    SourceHostController.releaseSlot((Holder) this.sixth, sourceHostController);
                    try {
                        action.invoke();
                    } catch (Exception e) {
                        // On failure the rollback runs before the failure is reported. An
                        // exception from the rollback itself propagates out of invoke().
                        rollback.invoke();
                        SourceHostController.reportFailure(sourceHostController, resultCallback, e, operation, null, 24);
                    }
                    return unit;
                }
                case 6: {
                    ObjectRef holder = (ObjectRef) this.first;
                    SourceHostController sourceHostController = (SourceHostController) this.second;
                    CancelToken cancelToken = (CancelToken) this.fourth;
                    String requestId = (String) this.fifth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    ObjectRef targetHolder = (ObjectRef) this.sixth;
                    // Cleanup of the source runs before the download is failed with invalid_state.
                    SourceHostController.cleanupV2Source(holder, sourceHostController, cancelToken);
                    SourceHostController.failV2Download(holder, sourceHostController, requestId, resultCallback, targetHolder, new AssetException("invalid_state", "Source host closed", false));
                    return unit;
                }
                case 7: {
                    Exception e = (Exception) this.first;
                    // Passes the captured exception straight to failV2Download with the slots
                    // reordered to its parameter list.
                    SourceHostController.failV2Download((ObjectRef) this.second, (SourceHostController) this.fourth, (String) this.fifth, (ResultCallback) this.third, (ObjectRef) this.sixth, e);
                    return unit;
                }
                case 8: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    CancelToken cancelToken = (CancelToken) this.second;
                    String requestId = (String) this.fourth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    PreparedFile preparedFile = (PreparedFile) this.fifth;
                    ObjectRef holder = (ObjectRef) this.sixth;
                    try {
                        // ensureOpen comes first, so a closed host fails through the catch below
                        // before any download work starts.
                        sourceHostController.ensureOpen();
                        ObjectRef resultHolder = new ObjectRef(0);
                        // The task writes its result into resultHolder, and the success reply
                        // sends whatever value it holds afterwards.
                        PurchaseTask purchaseTask = new PurchaseTask(resultHolder, sourceHostController, requestId, preparedFile, 11);
                        if (cancelToken == null) {
                            purchaseTask.invoke();
                        } else if (!sourceHostController.channel.runIfNotCancelled(cancelToken, purchaseTask)) {
                            // Thrown inside the try, so a cancellation also takes the rollback and
                            // failDownload path.
                            throw new AssetException("cancelled", "Original download cancelled", false);
                        }
                        // The request id is removed here only on success. On failure, cleanup is
                        // left to rollbackSource and failDownload.
                        sourceHostController.downloadRequests.remove(requestId);
                        Object value = resultHolder.value;
                        resultCallback.success(value);
                    } catch (Exception e) {
                        SourceHostController.rollbackSource(holder, sourceHostController, cancelToken);
                        SourceHostController.failDownload(sourceHostController, holder, requestId, resultCallback, e);
                    }
                    return unit;
                }
                case 9: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    Map<String, Object> map = (Map) this.second;
                    sourceHostController.ensureOpen();
                    // ensureOpen runs first, so no reply is sent when the host is closed. The
                    // reply adds requestId, sourceId and sha256 to the captured map.
                    resultCallback.success(MapUtils.merge(map, MapUtils.mapOf(new KeyValue("requestId", (String) this.fourth), new KeyValue("sourceId", (String) this.fifth), new KeyValue("sha256", (String) this.sixth))));
                    return unit;
                }
                case 10: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    String leaseId = (String) this.second;
                    ShareRecord shareRecord = (ShareRecord) this.fourth;
                    String documentHandle = (String) this.fifth;
                    SourceDocumentShareSaved sourceDocumentShareSaved = (SourceDocumentShareSaved) this.sixth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    // Both checks run before the binding is released. If either throws, nothing is
                    // released, no reply is sent, and the exception leaves invoke().
                    sourceHostController.ensureOpen();
                    sourceHostController.checkLease(leaseId, shareRecord);
                    sourceHostController.documentHost.release(sourceDocumentShareSaved.binding, documentHandle);
                    resultCallback.success(sourceDocumentShareSaved.toMap());
                    return unit;
                }
                case 11: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    String leaseId = (String) this.second;
                    ShareRecord shareRecord = (ShareRecord) this.fourth;
                    AssetHandle assetHandle = (AssetHandle) this.fifth;
                    Clock clock = (Clock) this.sixth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    sourceHostController.ensureOpen();
                    sourceHostController.checkLease(leaseId, shareRecord);
                    // The original handle is retained before the commit. The new handle wrapping
                    // the committed file is retained separately, then the file is required to be a
                    // regular file before the reply.
                    assetHandle.retain();
                    File prepareFile = sourceHostController.normalizedEditStore().commit(clock, shareRecord.getSource(), null);
                    AssetHandle withFile = AssetHandle.withFile(assetHandle, prepareFile);
                    withFile.retain();
                    RegularFiles.require(prepareFile);
                    // sourceId in the reply is the share record's file name, and asset is what
                    // sourceStore produces from the new handle and the source sha256.
                    resultCallback.success(MapUtils.mapOf(new KeyValue("sourceId", shareRecord.getFileName()), new KeyValue("asset", sourceHostController.sourceStore.invoke(withFile, shareRecord.getSource().sha256))));
                    return unit;
                }
                case 12: {
                    SourceHostController sourceHostController = (SourceHostController) this.first;
                    String operationId = (String) this.second;
                    AssetException assetException = (AssetException) this.fourth;
                    ResultCallback resultCallback = (ResultCallback) this.third;
                    Exception e = (Exception) this.fifth;
                    ShareRecord shareRecord = (ShareRecord) this.sixth;
                    // The ledger entry for the operation is marked failed before the failure is
                    // reported to the caller under the share operation.
                    sourceHostController.operationLedger.fail(operationId, assetException);
                    SourceHostController.reportFailure(sourceHostController, resultCallback, e, "share", shareRecord.getFileName(), 16);
                    return unit;
                }
                default: {
                    SourceDocumentShareSaved sourceDocumentShareSaved = (SourceDocumentShareSaved) this.first;
                    SourceHostController sourceHostController = (SourceHostController) this.second;
                    ShareRecord shareRecord = (ShareRecord) this.third;
                    String text = (String) this.fourth;
                    SourceShareCandidate sourceShareCandidate = (SourceShareCandidate) this.fifth;
                    String operationId = (String) this.sixth;
                    // A saved document binding is released before sharing, and its uri is used.
                    // Without one, the uri comes from buildShareUri.
                    if (sourceDocumentShareSaved != null) {
                        sourceHostController.documentHost.release(sourceDocumentShareSaved.binding, sourceDocumentShareSaved.documentHandle);
                    }
                    Activity activity = sourceHostController.activity;
                    Uri parse = sourceDocumentShareSaved == null ? null : Uri.parse(sourceDocumentShareSaved.uri);
                    if (parse == null) {
                        parse = sourceHostController.buildShareUri(shareRecord, sourceShareCandidate);
                    }
                    Intent intent = new Intent("android.intent.action.SEND");
                    // A share candidate forces the video/mp4 type. Otherwise the record's own MIME
                    // type is used.
                    if (sourceShareCandidate != null) {
                        intent.setType("video/mp4");
                    } else {
                        intent.setType(shareRecord.getMimeType());
                    }
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    intent.setClipData(ClipData.newRawUri("Framewise original video", parse));
                    intent.addFlags(1);
                    if (text != null) {
                        intent.putExtra("android.intent.extra.TEXT", text);
                    }
                    ArrayList receivers = new ArrayList();
                    // Keeps only receivers whose activity and application are enabled, whose
                    // activity is exported, and which declare no permission or one for which
                    // checkSelfPermission returns 0.
                    for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, 65536)) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null && activityInfo.enabled && activityInfo.exported && activityInfo.applicationInfo.enabled) {
                            String permission = activityInfo.permission;
                            if (permission == null || activity.checkSelfPermission(permission) == 0) {
                                receivers.add(resolveInfo);
                            }
                        }
                    }
                    if (!receivers.isEmpty()) {
                        // Per-package URI grants are made only for the buildShareUri path. A saved
                        // document's uri gets no grants here.
                        if (sourceDocumentShareSaved == null) {
                            Iterator receiverIterator = receivers.iterator();
                            while (receiverIterator.hasNext()) {
                                activity.grantUriPermission(((ResolveInfo) receiverIterator.next()).activityInfo.packageName, parse, 1);
                            }
                        }
                        Intent createChooser = Intent.createChooser(intent, activity.getString(com.betheclip.app.R.string.distribution_system));
                        // The chooser gets the same clip data and flag as the inner intent.
                        createChooser.setClipData(intent.getClipData());
                        createChooser.addFlags(1);
                        try {
                            activity.startActivity(createChooser);
                            MapBuilder builder = MapUtils.builder();
                            // The reply reports a launch only: uploadConfirmed and
                            // publishConfirmed are false. When a saved document was used, its
                            // documentHandle and preparationId are added.
                            builder.putAll(MapUtils.mapOf(new KeyValue("operationId", operationId), new KeyValue("sourceId", shareRecord.getFileName()), new KeyValue("targetId", "system"), new KeyValue("status", "launched"), new KeyValue("uploadConfirmed", false), new KeyValue("publishConfirmed", false)));
                            if (sourceDocumentShareSaved != null) {
                                builder.put("documentHandle", sourceDocumentShareSaved.documentHandle);
                                builder.put("preparationId", sourceDocumentShareSaved.binding.preparationId);
                            }
                            return MapUtils.build(builder);
                        } catch (ActivityNotFoundException e) {
                            // A missing chooser activity becomes target_unavailable, using the
                            // exception message or a fixed fallback when that message is null.
                            throw new AssetException("target_unavailable", e.getMessage() == null ? "Share chooser unavailable" : e.getMessage(), false);
                        }
                    }
                    // Reached when no receiver passes the filter. The branch returns null only if
                    // Failures.raise returns.
                    Failures.raise(0, "target_unavailable", "No receiver accepts original media MIME");
                    return null;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public BackgroundTask(SourceHostController sourceHostController, String key, ShareRecord shareRecord, Object fifth, Object sixth, ResultCallback resultCallback, int kind) {
        this.kind = kind;
        this.first = sourceHostController;
        this.second = key;
        this.fourth = shareRecord;
        this.fifth = fifth;
        this.sixth = sixth;
        this.third = resultCallback;
    }

    public BackgroundTask(SourceHostController sourceHostController, ResultCallback resultCallback, Map<String, Object> map, String requestId, String sourceId, String sha256) {
        this.kind = 9;
        this.first = sourceHostController;
        this.third = resultCallback;
        this.second = map;
        this.fourth = requestId;
        this.fifth = sourceId;
        this.sixth = sha256;
    }

    public BackgroundTask(Serializable serializable, Object second, Object fourth, Object fifth, ResultCallback resultCallback, Object sixth, int kind) {
        this.kind = kind;
        this.first = serializable;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = resultCallback;
        this.sixth = sixth;
    }

    public BackgroundTask(Object first, Object second, Object fourth, ResultCallback resultCallback, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = resultCallback;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    public BackgroundTask(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
