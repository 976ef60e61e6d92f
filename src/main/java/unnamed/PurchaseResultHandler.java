/*
 * Builds the answers for one billing connection attempt. Both callbacks post their work to the
 * controller's mainHandler, so the owner check and the reply run on that handler's thread. A
 * request counts as current only while the controller's owner is this owner and its ownerToken
 * equals requestId.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listens to the billing client's connection for one connect request. On set-up it answers
 * {ready: true, packageName} if the request still owns the controller, billing_owner_changed if a
 * later connect or a close replaced it, and billing_store_unavailable if the store refused. A lost
 * connection is sent to the owner's event listener as responseCode -1.
 */
public final class PurchaseResultHandler {
    public final BillingConnector controller;
    public final long requestId;
    public final BillingOwner owner;
    public final ResultCallback callback;

    public PurchaseResultHandler(BillingConnector controller, long requestId, BillingOwner owner, ResultCallback callback) {
        this.controller = controller;
        this.requestId = requestId;
        this.owner = owner;
        this.callback = callback;
    }

    public final void onBillingSetupFinished(ResponseStatus status) {
        controller.mainHandler.post(() -> {
            // A matching owner alone is not enough: an older request whose requestId differs from
            // ownerToken is also answered with billing_owner_changed.
            if (!controller.isOwner(owner) || requestId != controller.ownerToken) {
                callback.error("billing_owner_changed", null, null);
                return;
            }
            // Only a responseCode of 0 counts as success; any other value is answered as
            // unavailable.
            if (status.responseCode != 0) {
                callback.error("billing_store_unavailable", null, null);
                return;
            }
            // LinkedHashMap keeps ready ahead of packageName in the reply map.
            Map reply = new LinkedHashMap();
            reply.put("ready", Boolean.TRUE);
            reply.put("packageName", controller.activity.getPackageName());
            callback.success(reply);
        });
    }

    public final void onBillingServiceDisconnected() {
        // Posted to mainHandler like the setup result, so the two stay in order; DispatchTask
        // receives 11 and the owner.
        controller.mainHandler.post(new DispatchTask(controller, 11, owner));
    }
}
