// Stand-in for the Play Billing library's ProductDetails offer details (com.android.billingclient.api), which no registry serves.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One offer of a product: base plan, offer id (null for the base plan itself), token and prices. */
public final class OfferDetails {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    public final xv0 pricingPhases;

    public OfferDetails(JSONObject json) throws JSONException {
        this.basePlanId = json.optString("basePlanId");
        String offer = json.optString("offerId");
        this.offerId = offer.isEmpty() ? null : offer;
        this.offerToken = json.getString("offerIdToken");
        JSONArray phases = json.optJSONArray("pricingPhases");
        if (phases == null && json.has("priceAmountMicros")) {
            // A one-time offer carries its single price directly.
            phases = new JSONArray().put(json);
        }
        this.pricingPhases = new xv0(phases != null ? phases : new JSONArray());
    }
}
