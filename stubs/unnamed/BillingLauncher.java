// Stand-in for the Play Billing library's BillingClient (com.android.billingclient.api), which no registry serves.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A billing client without a store behind it. It connects, lists the asked products that the
 * store's catalog holds (stubs/play-catalog.json, the store's side of the product setup), reports no
 * purchases and starts no purchase flow (BILLING_UNAVAILABLE), unless a test's own call sets
 * purchases or the launch code. Results are delivered synchronously to the listener the caller gave;
 * each purchase launch's outcome also goes to the purchases-updated listener, posted on the main
 * looper through the client's hand-off (DispatchRunnable case 6).
 */
public class BillingLauncher {
    /** The store's catalog, read from the working directory (the project's root). */
    static final String CATALOG = "stubs/play-catalog.json";

    /** Holds the purchases-updated listener, as the library's broadcast manager does. */
    public static final class BroadcastManager {
        public volatile Object listener;
    }

    public final OverrideListener pendingPurchases;
    public final Activity activity;
    public final BillingOverrideReader reader;
    public final BroadcastManager broadcastManager = new BroadcastManager();
    public volatile boolean connected;
    public boolean featureAvailable;
    public boolean closed;

    public final List<ProductDetail> products = new ArrayList<>();
    public final List<PurchaseEntry> purchases = new ArrayList<>();
    public final Set<String> supportedFeatures = new HashSet<>();
    public int launchResponseCode = 3;
    public final List<Object> loggedEvents = new ArrayList<>();

    public BillingLauncher(OverrideListener pendingPurchases, Activity activity, PairCallbacks purchasesUpdated, BillingOverrideReader reader) {
        this.pendingPurchases = pendingPurchases;
        this.activity = activity;
        this.reader = reader;
        this.broadcastManager.listener = purchasesUpdated;
        try {
            // Products come from a JSON file in the working directory, not from Play, and an
            // unreadable or malformed file makes construction throw.
            JSONArray catalog = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOG)), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                products.add(new ProductDetail(catalog.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("store catalog " + CATALOG + " unreadable", e);
        }
    }

    public BillingLauncher(OverrideListener pendingPurchases, Activity activity, BillingOverrideReader reader) {
        this(pendingPurchases, activity, null, reader);
    }

    /** startConnection: the set-up result goes to the state listener. */
    public void launch(PurchaseResultHandler listener) {
        if (closed) {
            listener.onBillingSetupFinished(BillingResponses.clientNotReady);
            return;
        }
        connected = true;
        // Connects at once and reports OK on the caller's thread, while the library binds to the
        // Play service and answers asynchronously.
        listener.onBillingSetupFinished(BillingResponses.OK);
    }

    public boolean isReady() {
        return connected && !closed;
    }

    /** endConnection. */
    public void close() {
        closed = true;
        connected = false;
    }

    /** Whether the client can answer about the feature: only while connected. */
    public boolean supports(String feature) {
        // Ignores the feature and answers only by connection state, unlike the library's
        // isFeatureSupported, which answers for each feature.
        return isReady();
    }

    /** queryProductDetailsAsync: found products, and the ids it does not know as unfetched. */
    public void queryProducts(SubscriptionParams params, PostingCallback callback) {
        if (!isReady()) {
            callback.postItem(BillingResponses.clientNotReady, new SegmentPlan(new ArrayList(), new ArrayList()));
            return;
        }
        ArrayList found = new ArrayList();
        ArrayList unfetched = new ArrayList();
        for (Object o : params.productList) {
            ProductParams product = (ProductParams) o;
            ProductDetail match = null;
            for (ProductDetail detail : products) {
                if (detail.productId.equals(product.productId)) {
                    match = detail;
                    break;
                }
            }
            if (match != null) {
                found.add(match);
            } else {
                unfetched.add(product.productId);
            }
        }
        callback.postItem(BillingResponses.OK, new SegmentPlan(found, unfetched));
    }

    /** queryPurchasesAsync, answered to the posting callback. */
    public void queryPurchases(FrameHeader params, PostingCallback callback) {
        if (!isReady()) {
            callback.onSkuDetailsResponse(BillingResponses.clientNotReady, new ArrayList());
            return;
        }
        callback.onSkuDetailsResponse(BillingResponses.OK, new ArrayList(purchases));
    }

    /** queryPurchasesAsync, answered to a purchase-flow callback. */
    public void launchFlow(FrameHeader params, PurchaseFlowCallback callback) {
        if (!isReady()) {
            callback.onQueryPurchasesResponse(BillingResponses.clientNotReady, new ArrayList());
            return;
        }
        callback.onQueryPurchasesResponse(BillingResponses.OK, new ArrayList(purchases));
    }

    /** launchBillingFlow: without a store no flow starts; the purchases-updated listener hears the outcome too. */
    public ResponseStatus launchBillingFlow(Activity activity, FlowParams params) {
        ResponseStatus result;
        if (!isReady()) {
            result = BillingResponses.clientNotReady;
        } else if (launchResponseCode == 3) {
            result = BillingResponses.billingUnavailable;
        } else {
            result = BillingResponses.status(launchResponseCode, "");
        }
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 6, result));
        return result;
    }

    public void recordResult(int reason, int operation, ResponseStatus result) {
        loggedEvents.add(result);
    }

    public void logResult(int reason, int operation, ResponseStatus result) {
        loggedEvents.add(result);
    }

    public void logSuccess(SuccessLogEvent event) {
        loggedEvents.add(event);
    }

    public void logFailure(FailureLogEvent event) {
        loggedEvents.add(event);
    }
}
