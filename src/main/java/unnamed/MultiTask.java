/*
 * Runnable for billing results: one constructor takes a store status and result for kinds 2 and 3,
 * the other an account tag and an action for kind 4. run first rejects any task whose owner is no
 * longer the controller's owner, then branches on kind, reporting failures through callback.error
 * with null details and handing successes to a PurchaseTask or to the action.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A billing step run on the controller's main handler, only while its owner is still current
 * (otherwise billing_owner_changed). Kind 4 runs an owner action once the account tag read for it
 * is still the owner's account; kind 2 answers a purchases query with the owner's purchases; kind
 * 3 answers a product query with the listed offers. A store error is billing_store_unavailable.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final ResponseStatus status;
    public final BillingConnector controller;
    public final ResultCallback callback;
    public final BillingOwner owner;
    public final Object result;
    public final String tag;
    public final Function0 action;

    /**
     * Leaves tag and action null, so it serves the status-based kinds 2 and 3.
     */
    public MultiTask(ResponseStatus status, BillingConnector controller, ResultCallback callback, BillingOwner owner, Object result, int kind) {
        this.kind = kind;
        this.status = status;
        this.controller = controller;
        this.callback = callback;
        this.owner = owner;
        this.result = result;
        this.tag = null;
        this.action = null;
    }

    /**
     * Fixes kind at 4 and leaves status and result null; the kind 4 branch reads neither.
     */
    public MultiTask(BillingConnector controller, BillingOwner owner, String tag, ResultCallback callback, Function0 action) {
        this.kind = 4;
        this.status = null;
        this.controller = controller;
        this.callback = callback;
        this.owner = owner;
        this.result = null;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public final void run() {
        // Checked before the kind switch, so no kind acts for an owner that has been replaced.
        if (!controller.isOwner(owner)) {
            callback.error("billing_owner_changed", null, null);
            return;
        }
        switch (kind) {
            case 4:
                // The signed-in account changed since connect: the owner no longer holds.
                if (!GainmapUtils.nullSafeEquals(tag, owner.accountId)) {
                    callback.error("billing_owner_changed", null, null);
                    return;
                }
                action.invoke();
                return;
            case 2:
                // Any response code other than 0 is reported as the same store error, without
                // passing the code.
                if (status.responseCode != 0) {
                    callback.error("billing_store_unavailable", null, null);
                    return;
                }
                new PurchaseTask((List) result, controller, callback, owner).invoke();
                return;
            // Covers kind 3 and any value other than 2 and 4; here result must be a SegmentPlan,
            // while kind 2 expects a List.
            default:
                if (status.responseCode != 0) {
                    callback.error("billing_store_unavailable", null, null);
                    return;
                }
                new PurchaseTask(controller, owner, (SegmentPlan) result, status, callback).invoke();
        }
    }
}
