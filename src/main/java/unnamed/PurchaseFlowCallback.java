/*
 * Passes the billing client's purchase-query result on to the purchase step. The constructor
 * captures the connector, result callback, owner, offer and launcher. onQueryPurchasesResponse
 * then posts an ArtifactDownloader to the connector's main handler, built from those fields plus
 * the query's status and purchase list.
 */
package unnamed;

import java.util.List;

/**
 * Receives the owner's current purchases before a purchase flow starts, and hands them on the
 * main thread to the step that checks pending and owned purchases and then launches the flow.
 */
public final class PurchaseFlowCallback {
    public final BillingConnector controller;
    public final ResultCallback callback;
    public final BillingOwner owner;
    public final Offer offer;
    public final BillingLauncher launcher;

    public PurchaseFlowCallback(BillingConnector controller, ResultCallback callback, BillingOwner owner, Offer offer, BillingLauncher launcher) {
        this.controller = controller;
        this.callback = callback;
        this.owner = owner;
        this.offer = offer;
        this.launcher = launcher;
    }

    public final void onQueryPurchasesResponse(ResponseStatus status, List purchases) {
        // Posting makes the follow-up run on mainHandler's thread rather than the thread that
        // delivered the response; status and purchases are passed on as received.
        controller.mainHandler.post(new ArtifactDownloader(status, controller, callback, owner, purchases, offer, launcher));
    }
}
