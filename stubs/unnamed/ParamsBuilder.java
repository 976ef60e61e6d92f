// Stand-in for the Play Billing library's BillingFlowParams.ProductDetailsParams.Builder (com.android.billingclient.api), which no registry serves.
package unnamed;

/** Collects the product details and offer token of a product to buy; ProductParams is built from it. */
public final class ParamsBuilder {
    public final int kind;
    public final boolean flag;
    public Object productDetails;
    public Object offerToken;

    public ParamsBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
