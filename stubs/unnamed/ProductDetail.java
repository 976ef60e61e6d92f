// Stand-in for the Play Billing library's ProductDetails (com.android.billingclient.api), which no registry serves.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Product details read from the store's JSON, as the library reads them. */
public final class ProductDetail {
    /** The JSON text the details were read from; equality and hash go by it. */
    public final String product;
    public final JSONObject json;
    public final String productId;
    public final String productType;
    /** Subscription offers; null for a product without them. */
    public final List<OfferDetails> offerDetails;
    private final OfferDetails oneTimeOffer;

    public ProductDetail(String jsonText) throws JSONException {
        this.product = jsonText;
        this.json = new JSONObject(jsonText);
        // Only the id, type and offers are read here, whereas the library's ProductDetails also
        // reads the title, name and description.
        this.productId = json.optString("productId");
        this.productType = json.optString("type");
        if (productId.isEmpty()) {
            throw new IllegalArgumentException("Product id cannot be empty.");
        }
        if (productType.isEmpty()) {
            throw new IllegalArgumentException("Product type cannot be empty.");
        }
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers != null) {
            ArrayList<OfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new OfferDetails(offers.getJSONObject(i)));
            }
            this.offerDetails = list;
        } else {
            this.offerDetails = "subs".equals(productType) ? new ArrayList<>() : null;
        }
        JSONObject oneTime = json.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTimeOffer = oneTime != null ? new OfferDetails(oneTime) : null;
    }

    /** The one-time purchase offer, or null for a subscription. */
    public OfferDetails getOffer() {
        return oneTimeOffer;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProductDetail && product.equals(((ProductDetail) other).product);
    }

    @Override
    public int hashCode() {
        return product.hashCode();
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + product + "', parsedJson=" + json + ", productId='" + productId + "', productType='" + productType + "'}";
    }
}
