/*
 * Forwards billing responses to the owner's main handler, so the work runs on that handler's
 * thread rather than the caller's. Each response becomes a MultiTask carrying the status,
 * connector, result sink and observer. Kind 2 carries a detail list and kind 3 a single
 * SegmentPlan.
 */
package unnamed;

import java.util.List;

public final class PostingCallback implements DetailsResponseListener {
    public final ResultCallback sink;
    public final BillingOwner observer;
    public final BillingConnector owner;

    public PostingCallback(BillingConnector billingController, ResultCallback resultCallback, BillingOwner billingOwner) {
        this.owner = billingController;
        this.sink = resultCallback;
        this.observer = billingOwner;
    }

    @Override
    public void onSkuDetailsResponse(ResponseStatus responseStatus, List list) {
        BillingConnector billingController = this.owner;
        billingController.mainHandler.post(new MultiTask(responseStatus, billingController, this.sink, this.observer, list, 2));
    }

    public void postItem(ResponseStatus responseStatus, SegmentPlan segmentPlan) {
        BillingConnector billingController = this.owner;
        billingController.mainHandler.post(new MultiTask(responseStatus, billingController, this.sink, this.observer, segmentPlan, 3));
    }
}
