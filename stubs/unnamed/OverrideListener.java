// Stand-in for the Play Billing library's PendingPurchasesParams (com.android.billingclient.api), which no registry serves.
package unnamed;

/** Pending purchases are enabled for one-time products (kind 0) or also for prepaid plans (kind 1). */
public final class OverrideListener {
    public final int kind;

    public OverrideListener(int kind) {
        this.kind = kind;
    }
}
