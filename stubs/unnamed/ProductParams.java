// Stand-in for the Play Billing library's QueryProductDetailsParams.Product and BillingFlowParams.ProductDetailsParams (com.android.billingclient.api), which no registry serves.
package unnamed;

/** Either a product to query (id and type) or a product to buy (details and offer token). */
public final class ProductParams {
    public final String productId;
    public final String productType;
    public final ProductDetail productDetails;
    public final String offerToken;

    public ProductParams(ChannelState product) {
        this.productId = product.productId;
        this.productType = product.productType;
        this.productDetails = null;
        this.offerToken = null;
    }

    public ProductParams(ParamsBuilder builder) {
        this.productDetails = (ProductDetail) builder.productDetails;
        this.offerToken = (String) builder.offerToken;
        this.productId = this.productDetails.productId;
        this.productType = this.productDetails.productType;
    }
}
