/*
 * Starts a billing purchase flow for one request only if that request still owns the connector;
 * otherwise it reports "billing_owner_changed" through the callback. On a match it resets the
 * connector's per-flow state and records a new BillingOwner. It then builds a launcher from a
 * freshly set-up BillingOverrideReader and launches it with a handler bound to the same request id
 * and owner. All state it reads and writes lives on the shared BillingConnector.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public final class PurchaseFlowRunnable implements Runnable {
    public final BillingConnector owner;
    public final long requestId;
    public final String sku;
    public final ResultCallback listener;
    public final String accountId;
    public final String expectedAccountId;
    public final String obfuscatedProfileId;
    public final ArrayList purchases;

    public PurchaseFlowRunnable(BillingConnector controller, long requestId, String sku, ResultCallback listener, String accountId, String expectedAccountId, String obfuscatedProfileId, ArrayList purchases) {
        this.owner = controller;
        this.requestId = requestId;
        this.sku = sku;
        this.listener = listener;
        this.accountId = accountId;
        this.expectedAccountId = expectedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        BillingConnector controller = owner;
        long requestId = this.requestId;
        String sku = this.sku;
        ResultCallback callback = listener;
        String accountId = this.accountId;
        String expectedAccountId = this.expectedAccountId;
        String profileId = obfuscatedProfileId;
        ArrayList purchaseList = purchases;
        // Goes on only if the connector is open, its ownerToken still equals this requestId and
        // its pendingTag matches the sku. A newer request or a close makes this run report an
        // owner change instead.
        if (!controller.closed && requestId == controller.ownerToken && GainmapUtils.nullSafeEquals(controller.pendingTag, sku)) {
            // The pending tag is cleared before the account check, so a mismatched account also
            // ends this pending request.
            controller.pendingTag = null;
            if (!GainmapUtils.nullSafeEquals(accountId, expectedAccountId)) {
                callback.reportResult("billing_owner_changed", null, null);
                return;
            }
            // Any previous launcher is closed before a new one replaces it in lifecycle.
            BillingLauncher logger = controller.lifecycle;
            if (logger != null)
                logger.close();
            controller.cachedBuffer.clear();
            controller.isPaused = false;
            BillingOwner billingOwner = new BillingOwner(sku, expectedAccountId, profileId, purchaseList, requestId);
            controller.owner = billingOwner;
            Activity activity = controller.activity;
            BillingOverrideReader builder = new BillingOverrideReader(activity);
            builder.connection = new PairCallbacks(controller, 0, billingOwner);
            builder.listener = new OverrideListener(0);
            builder.connected = true;
            // By this point pendingTag, lifecycle, cachedBuffer, isPaused and owner have already
            // been changed.
            if (activity == null) {
                Failures.fail("Please provide a valid Context.");
                return;
            }
            if (builder.connection == null) {
                Failures.fail("Please provide a valid listener for purchases updates.");
                return;
            }
            if (builder.listener == null) {
                Failures.fail("Pending purchases for one-time products must be supported.");
                return;
            }
            PairCallbacks connection = builder.connection;
            OverrideListener pendingListener = builder.listener;
            BillingLauncher launcher;
            if (connection != null) {
                PairCallbacks purchasesUpdatedReceiver = builder.connection;
                // A testing-enabled reader gets the testing launcher variant; otherwise the plain
                // one is used.
                if (builder.isBillingTestingEnabled()) {
                    launcher = new TestingBillingLauncher(pendingListener, activity, purchasesUpdatedReceiver, builder);
                } else {
                    launcher = new BillingLauncher(pendingListener, activity, purchasesUpdatedReceiver, builder);
                }
            } else if (builder.isBillingTestingEnabled()) {
                launcher = new TestingBillingLauncher(pendingListener, activity, builder);
            } else {
                launcher = new BillingLauncher(pendingListener, activity, builder);
            }
            // The launcher is stored before launch, so a later run can close it.
            controller.lifecycle = launcher;
            // The handler receives requestId and billingOwner along with the callback, tying its
            // results to this request.
            launcher.launch(new PurchaseResultHandler(controller, requestId, billingOwner, callback));
            return;
        }
        callback.reportResult("billing_owner_changed", null, null);
    }
}
