// Stand-in for the Play Billing library's BillingFlowParams.SubscriptionUpdateParams (com.android.billingclient.api), which no registry serves.
package unnamed;

/** How a subscription purchase replaces an old one: the old purchase token (none) and the replacement mode. */
public final class UpdateParams {
    public String oldPurchaseToken;
    public String originalExternalTransactionId;
    public int replacementMode;
}
