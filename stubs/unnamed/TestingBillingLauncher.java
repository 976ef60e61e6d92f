// Stand-in for the Play Billing library's testing client used with enableBillingOverridesTesting (com.android.billingclient.api), which no registry serves.
package unnamed;

import android.app.Activity;

/** The client chosen when the manifest enables billing overrides testing; it answers as the plain one. */
public final class TestingBillingLauncher extends BillingLauncher {
    public TestingBillingLauncher(OverrideListener pendingPurchases, Activity activity, PairCallbacks purchasesUpdated, BillingOverrideReader reader) {
        super(pendingPurchases, activity, purchasesUpdated, reader);
    }

    public TestingBillingLauncher(OverrideListener pendingPurchases, Activity activity, BillingOverrideReader reader) {
        super(pendingPurchases, activity, reader);
    }
}
