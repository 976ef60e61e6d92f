/*
 * Packs several unrelated deferred actions into one Function0: kind selects the branch of invoke,
 * and the four Object fields are cast to whatever inputs that branch expects. Kinds 0 and 1 turn
 * billing product and purchase query results into maps for a ResultCallback, and kinds 2 to 13
 * drive host, asset, export, share-intent and source-operation steps. Any other kind runs the
 * default branch, which returns a share candidate's payload. The constructors store their
 * arguments in different orders, so the kind and the stored objects must match what that branch
 * casts, or invoke throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class PurchaseTask implements Function0 {
    /**
     * Values 0 through 13 have their own cases; every other value runs the default branch.
     */
    public final int kind;
    /**
     * Holds the first input of each kind, for example a BillingConnector for kinds 0 and 1 and a
     * SourceHostController for kinds 8, 9, 10 and 13.
     */
    public final Object holder;
    public final Object request;
    public final Object purchases;
    public final Object callback;

    /**
     * Builds a kind 0 task, with each argument stored in the field of the same name.
     */
    public PurchaseTask(BillingConnector holder, BillingOwner request, SegmentPlan purchases, ResponseStatus status, ResultCallback callback) {
        kind = 0;
        this.holder = holder;
        this.request = request;
        this.purchases = purchases;
        this.callback = callback;
    }

    /**
     * Every case returns kotlin.Unit.INSTANCE, except two. Kind 10 returns null on its unsupported path. The
     * default case returns the candidate's payload.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        // One counter serves both kind 0's item loop and kind 1's result loop.
        int index = 0;
        // Stays null unless kind 10 reaches its success path.
        kotlin.Unit result = null;
        switch (kind) {
            case 0:
                {
                    BillingConnector connector = (BillingConnector) this.holder;
                    BillingOwner request = (BillingOwner) this.request;
                    SegmentPlan response = (SegmentPlan) this.purchases;
                    ResultCallback callback = (ResultCallback) this.callback;
                    LinkedHashMap entries = connector.cachedBuffer;
                    // Clearing first leaves the connector's buffer holding only offers found in
                    // this response, and empty when none are usable.
                    entries.clear();
                    ArrayList products = new ArrayList<>();
                    ArrayList items = request.items;
                    int size = items.size();
                    // Each requested item yields at most one product map; an item without a usable
                    // offer is skipped silently, so products can be shorter than request.items.
                    while (index < size) {
                        Object o = items.get(index);
                        index++;
                        PurchaseRef item = (PurchaseRef) o;
                        Iterable productDetails = response.productDetails;
                        productDetails.getClass();
                        Iterator iterator = productDetails.iterator();
                        Object o1;
                        // A linear search for the first detail whose productId matches the item's,
                        // compared null-safely; with no match o1 ends as null and the item is
                        // skipped.
                        do {
                            if (!iterator.hasNext()) {
                                o1 = null;
                                break;
                            }
                            o1 = iterator.next();
                        } while (!GainmapUtils.nullSafeEquals(((ProductDetail) o1).productId, item.productId));
                        ProductDetail detail = (ProductDetail) o1;
                        if (detail != null) {
                            Iterable offers = detail.offerDetails;
                            if (offers == null) {
                                offers = EmptyWindowLayoutInfo.INSTANCE;
                            }
                            // Base-plan offers only (no offer id)
                            ArrayList matchingOffers = new ArrayList<>();
                            for (Object o2 : offers) {
                                Object o3;
                                Object o4 = o3 = o2;
                                OfferDetails offer = (OfferDetails) o3;
                                if (GainmapUtils.nullSafeEquals(offer.basePlanId, item.basePlanId) && offer.offerId == null) {
                                    matchingOffers.add(o4);
                                }
                            }
                            // The item is used only when exactly one offer has the item's base
                            // plan id and no offer id; zero or two such offers drop the item.
                            if (matchingOffers.size() == 1) {
                                OfferDetails offer = (OfferDetails) CollectionUtils.single(matchingOffers);
                                xv0 pricingPhases = offer.pricingPhases;
                                String offerToken = offer.offerToken;
                                ArrayList phaseList = pricingPhases.a;
                                phaseList.getClass();
                                // The offer must have exactly one pricing phase, whose d value
                                // must be "P1M" or "P1Y" and whose b value must be above 0, so a
                                // phase with b of 0 is rejected.
                                if (phaseList.size() == 1) {
                                    wv0 phase = (wv0) CollectionUtils.single(phaseList);
                                    Set periods = SetUtils.setOf(new String[]{"P1M", "P1Y"});
                                    String billingPeriod = phase.d;
                                    long priceMicros = phase.b;
                                    if (periods.contains(billingPeriod) && priceMicros > 0L) {
                                        // The Offer is cached under the item key with the current
                                        // time, so a duplicate key replaces the earlier cache
                                        // entry while both items still add a product map;
                                        // requireNonNull throws NullPointerException if the offer
                                        // has no token.
                                        entries.put(item.key,
                                                new Offer(detail, item, Objects.requireNonNull(offerToken), System.currentTimeMillis()));
                                        // The eight pairs go to MapUtils.toMap in this order; the
                                        // phase fields a, d, c and b become formattedPrice,
                                        // billingPeriod, currencyCode and priceAmountMicros.
                                        KeyValue[] pairs = new KeyValue[8];
                                        String key = item.key;
                                        KeyValue keyPair = new KeyValue("key", key);
                                        String productId = item.productId;
                                        KeyValue productIdPair = new KeyValue("productId", productId);
                                        String basePlanId = item.basePlanId;
                                        KeyValue basePlanIdPair = new KeyValue("basePlanId", basePlanId);
                                        String formattedPrice = phase.a;
                                        KeyValue formattedPricePair = new KeyValue("formattedPrice", formattedPrice);
                                        String billingPeriod1 = phase.d;
                                        KeyValue billingPeriodPair = new KeyValue("billingPeriod", billingPeriod1);
                                        String currencyCode = phase.c;
                                        KeyValue currencyCodePair = new KeyValue("currencyCode", currencyCode);
                                        Long priceAmountMicros = priceMicros;
                                        KeyValue priceAmountMicrosPair = new KeyValue("priceAmountMicros", priceAmountMicros);
                                        KeyValue offerTokenPair = new KeyValue("offerToken", offerToken);
                                        pairs[0] = keyPair;
                                        pairs[1] = productIdPair;
                                        pairs[2] = basePlanIdPair;
                                        pairs[3] = formattedPricePair;
                                        pairs[4] = billingPeriodPair;
                                        pairs[5] = currencyCodePair;
                                        pairs[6] = priceAmountMicrosPair;
                                        pairs[7] = offerTokenPair;
                                        products.add(MapUtils.toMap(pairs));
                                    }
                                }
                            }
                        }
                    }
                    // The callback always gets a map with the single key "products", even when the
                    // list is empty.
                    callback.success(MapUtils.toSingleMap(new KeyValue("products", products)));
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    Iterable purchaseList = (List) this.purchases;
                    BillingConnector connector = (BillingConnector) this.holder;
                    ResultCallback callback = (ResultCallback) this.callback;
                    BillingOwner request = (BillingOwner) this.request;
                    purchaseList.getClass();
                    // Keep purchases of this account that contain a requested product
                    ArrayList matched = new ArrayList<>();
                    for (Object o : purchaseList) {
                        Object o1;
                        Object o2 = o1 = o;
                        PurchaseEntry purchase = (PurchaseEntry) o1;
                        JSONObject json = purchase.json;
                        String accountId = json.optString("obfuscatedAccountId");
                        String profileId = json.optString("obfuscatedProfileId");
                        ChannelState ids;
                        // When both ids are null the purchase's account side is null, so it
                        // matches only a request whose accountId is also null.
                        if (accountId == null && profileId == null) {
                            ids = null;
                        } else {
                            ids = new ChannelState(3, accountId, false);
                        }
                        if (GainmapUtils.nullSafeEquals(ids != null ? ids.accountId : null, request.accountId)) {
                            ArrayList purchaseProducts = purchase.getProductIds();
                            if (!purchaseProducts.isEmpty()) {
                                int size = purchaseProducts.size();
                                int productIndex = 0;
                                // A purchase is kept if any of its product ids equals the
                                // productId of any requested item, and the break after the add
                                // means it is added only once. For example, ids ["a","b"] against
                                // one item with productId "b": "a" scans every item and moves on,
                                // then "b" matches. With no requested items nothing is kept.
                                productLoop: while (productIndex < size) {
                                    Object o3 = purchaseProducts.get(productIndex);
                                    productIndex++;
                                    String purchasedId = (String) o3;
                                    ArrayList items = request.items;
                                    if (items.isEmpty()) {
                                        continue;
                                    }
                                    int itemCount = items.size();
                                    int itemIndex = 0;
                                    Object o4;
                                    do {
                                        if (itemIndex >= itemCount) {
                                            continue productLoop;
                                        }
                                        o4 = items.get(itemIndex);
                                        itemIndex++;
                                    } while (!((PurchaseRef) o4).productId.equals(purchasedId));
                                    matched.add(o2);
                                    break;
                                }
                            }
                        }
                        index = 0;
                    }
                    // isPaused is cleared before the results are built and before the callback
                    // runs.
                    connector.isPaused = false;
                    ArrayList results = new ArrayList<>(CollectionUtil.sizeHint(matched));
                    int size = matched.size();
                    while (index < size) {
                        Object o = matched.get(index);
                        index++;
                        PurchaseEntry purchase = (PurchaseEntry) o;
                        ArrayList productIds = purchase.getProductIds();
                        JSONObject json = purchase.json;
                        KeyValue productIdsPair = new KeyValue("productIds", productIds);
                        // The "token" key wins; "purchaseToken" is used only as the fallback when
                        // "token" is absent.
                        String token = json.optString("token", json.optString("purchaseToken"));
                        KeyValue tokenPair = new KeyValue("purchaseToken", token);
                        int state;
                        // purchaseState defaults to 1 when absent; only a value of 4 maps to
                        // "pending", and every other value maps to "purchased".
                        if (json.optInt("purchaseState", 1) != 4) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                        String stateName = state != 1 ? state != 2 ? "unknown" : "pending" : "purchased";
                        KeyValue[] pairs = new KeyValue[4];
                        pairs[0] = productIdsPair;
                        pairs[1] = tokenPair;
                        pairs[2] = new KeyValue("state", stateName);
                        // optBoolean yields false when "suspended" is absent.
                        Boolean suspended = json.optBoolean("suspended");
                        pairs[3] = new KeyValue("suspended", suspended);
                        results.add(MapUtils.toMap(pairs));
                    }
                    Map map = Collections.singletonMap("purchases", results);
                    map.getClass();
                    callback.success(map);
                    return kotlin.Unit.INSTANCE;
                }
            case 2:
                {
                    PublicWebMediaController host = (PublicWebMediaController) this.holder;
                    Function0 onNotPending = (Function0) this.request;
                    Registration registration = (Registration) this.purchases;
                    Function0 onOpen = (Function0) this.callback;
                    boolean removed;
                    // Whether the registration is pending is tested and removed under
                    // host.current's lock.
                    synchronized (host.current) {
                        removed = ((LinkedHashSet) host.pending).remove(registration);
                    }
                    // When the registration was not in pending, only onNotPending runs.
                    if (!removed) {
                        onNotPending.invoke();
                    } else {
                        boolean closed;
                        synchronized (host.current) {
                            closed = host.done;
                        }
                        // If the host is done, the removed registration's release runs before
                        // onNotPending; otherwise onOpen runs and release is not called.
                        if (closed) {
                            registration.release.invoke();
                            onNotPending.invoke();
                        } else {
                            onOpen.invoke();
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 3:
                {
                    AssetStore cache = (AssetStore) this.holder;
                    AssetHandle asset = (AssetHandle) this.request;
                    BillingCallbacks reply = (BillingCallbacks) this.purchases;
                    String key = (String) this.callback;
                    // Storing by asset id replaces any earlier asset with the same id before the
                    // reply completes.
                    cache.store.put(asset.id, asset);
                    reply.complete(AssetStore.toHandle(asset, key));
                    return kotlin.Unit.INSTANCE;
                }
            case 4:
                {
                    BillingCallbacks reply = (BillingCallbacks) this.holder;
                    // Cleanup runs before the error reply, so the caller sees "Host closed" only
                    // after the file and token have been handled.
                    AssetStore.cleanup((File) this.request, (CancelToken) this.purchases, (AssetStore) this.callback);
                    reply.error("invalid_state", "Host closed", null);
                    return kotlin.Unit.INSTANCE;
                }
            case 5:
                {
                    DistributionBridge bridge = (DistributionBridge) this.holder;
                    ResultCallback callback = (ResultCallback) this.callback;
                    ArrayList exports = (ArrayList) this.request;
                    ExportPage page = (ExportPage) this.purchases;
                    // A bridge that is not active gets an "invalid_state" error and no success
                    // map; kind 6 below checks the same way.
                    if (!bridge.isActive()) {
                        callback.error("invalid_state", "Host closed", null);
                    } else {
                        KeyValue[] pairs = new KeyValue[3];
                        Integer integer = 1;
                        // schemaVersion is fixed at 1, and nextCursor is passed on as it is, null
                        // included.
                        pairs[0] = new KeyValue("schemaVersion", integer);
                        pairs[1] = new KeyValue("exports", exports);
                        String nextCursor = page.nextCursor;
                        pairs[2] = new KeyValue("nextCursor", nextCursor);
                        callback.success(MapUtils.toMap(pairs));
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 6:
                {
                    DistributionBridge bridge = (DistributionBridge) this.holder;
                    ResultCallback callback = (ResultCallback) this.callback;
                    String outputHandle = (String) this.request;
                    ExportRequest exportRequest = (ExportRequest) this.purchases;
                    if (!bridge.isActive()) {
                        callback.error("invalid_state", "Host closed", null);
                    } else {
                        KeyValue[] pairs = new KeyValue[3];
                        pairs[0] = new KeyValue("outputHandle", outputHandle);
                        String caption = exportRequest.caption;
                        pairs[1] = new KeyValue("caption", caption);
                        // The status sent back is always "updated".
                        pairs[2] = new KeyValue("status", "updated");
                        callback.success(MapUtils.toMap(pairs));
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 7:
                {
                    ResolvedTarget target = (ResolvedTarget) this.holder;
                    Activity activity = ((DistributionBridge) this.request).activity;
                    Intent intent = (Intent) this.purchases;
                    Uri uri = (Uri) this.callback;
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION; with no resolved target the
                    // grant is skipped, but the activity still starts.
                    if (target != null) {
                        activity.grantUriPermission(target.component.packageName, uri, 1);
                    }
                    activity.startActivity(intent);
                    return kotlin.Unit.INSTANCE;
                }
            case 8:
                {
                    SourceHostController host = (SourceHostController) this.holder;
                    ResolvedTarget target = (ResolvedTarget) this.request;
                    Uri uri = (Uri) this.purchases;
                    Intent intent = (Intent) this.callback;
                    Activity activity = host.activity;
                    // Unlike kind 7, this branch needs a target and dereferences it
                    // unconditionally.
                    activity.grantUriPermission(target.component.packageName, uri, 1);
                    activity.startActivity(intent);
                    return kotlin.Unit.INSTANCE;
                }
            case 9:
                {
                    SourceHostController host = (SourceHostController) this.holder;
                    String requestId = (String) this.request;
                    String operation = (String) this.purchases;
                    Holder holder = (Holder) this.callback;
                    // The released flag limits the activeVerifications decrement to one per
                    // Holder, even if this task runs more than once.
                    if (!holder.released) {
                        holder.released = true;
                        host.activeVerifications--;
                    }
                    // The failure is reported whether or not the holder had already been released.
                    host.failDocumentOperation(new AssetException("invalid_state", "Source host closed", false), requestId, operation);
                    return kotlin.Unit.INSTANCE;
                }
            case 10:
                {
                    SourceHostController host = (SourceHostController) this.holder;
                    FrameSizeController call = (FrameSizeController) this.request;
                    ShareRecord record = (ShareRecord) this.purchases;
                    ResultCallback callback = (ResultCallback) this.callback;
                    // ensureOpen runs before the method name is inspected.
                    host.ensureOpen();
                    // Example: "restoreSource" with a record whose version is not 1 reports
                    // "unsupported_feature" and returns null; "restoreSource" with version 1
                    // succeeds with false, and "restoreSourceV2" succeeds with true for any
                    // version.
                    if (((String) call.method).equals("restoreSource") && record.getVersion() != 1) {
                        ErrorReporter.report(0, "unsupported_feature", "V2 source requires V2 restore");
                    } else {
                        callback.success(host.buildHandleResult(record, ((String) call.method).equals("restoreSourceV2")));
                        result = kotlin.Unit.INSTANCE;
                    }
                    return result;
                }
            case 11:
                {
                    ObjectRef holder = (ObjectRef) this.holder;
                    SourceHostController host = (SourceHostController) this.request;
                    String requestId = (String) this.purchases;
                    PreparedFile request = (PreparedFile) this.callback;
                    // The ledger's return value is left in holder.value for whoever holds that
                    // ObjectRef; kind 11 registers a SourceChannelTask of kind 15 and kind 12 one
                    // of kind 16.
                    holder.value = host.operationLedger.register(requestId, request.copy.sourceId, new SourceChannelTask(host, request, requestId, 15));
                    return kotlin.Unit.INSTANCE;
                }
            case 12:
                {
                    ObjectRef holder = (ObjectRef) this.holder;
                    SourceHostController host = (SourceHostController) this.request;
                    String requestId = (String) this.purchases;
                    SaveRequest options = (SaveRequest) this.callback;
                    holder.value = host.operationLedger.register(requestId, options.incoming.sourceId, new SourceChannelTask(host, options, requestId, 16));
                    return kotlin.Unit.INSTANCE;
                }
            case 13:
                {
                    SourceHostController host = (SourceHostController) this.holder;
                    Registration registration = (Registration) this.request;
                    String requestId = (String) this.purchases;
                    ShareRecord record = (ShareRecord) this.callback;
                    // The registration is checked before the lease for requestId and record.
                    host.ensureOperationOpen(registration);
                    host.checkLease(requestId, record);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    DeadlineCall call = (DeadlineCall) this.holder;
                    ObjectRef holder = (ObjectRef) this.request;
                    Function0 factory = (Function0) this.purchases;
                    String key = (String) this.callback;
                    // The factory runs only after call has returned without throwing.
                    call.invoke();
                    Object candidate = factory.invoke();
                    // holder.value is set before the null check, so a null candidate is stored in
                    // holder and then getClass throws NullPointerException.
                    holder.value = candidate;
                    candidate.getClass();
                    // Unlike the other cases, this returns the candidate's payload for key instead
                    // of Unit.
                    return ((SourceShareCandidate) candidate).toPayload(key);
                }
        }
    }

    /**
     * The caller passes kind; the bridge lands in holder, the callback in callback and the
     * Serializable in request.
     */
    public PurchaseTask(DistributionBridge holder, ResultCallback callback, Serializable request, Object purchases, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.callback = callback;
        this.request = request;
        this.purchases = purchases;
    }

    /**
     * The general form: arguments land in fields in parameter order, and the caller chooses kind.
     */
    public PurchaseTask(Object holder, Object request, Object purchases, Object callback, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.request = request;
        this.purchases = purchases;
        this.callback = callback;
    }

    /**
     * Builds a kind 1 task; here the purchase list comes first in the argument order.
     */
    public PurchaseTask(List purchases, BillingConnector holder, ResultCallback callback, BillingOwner request) {
        kind = 1;
        this.purchases = purchases;
        this.holder = holder;
        this.callback = callback;
        this.request = request;
    }
}
