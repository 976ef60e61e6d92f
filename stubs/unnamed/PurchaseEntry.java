// Stand-in for the Play Billing library's Purchase (com.android.billingclient.api), which no registry serves.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as the store reports it: its JSON (json, also read as data) and signature. */
public final class PurchaseEntry {
    public final String originalJson;
    public final String signature;
    public final JSONObject json;
    public final JSONObject data;

    public PurchaseEntry(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.data = this.json;
    }

    /** The purchased product ids: "productIds", or the single legacy "productId". */
    public ArrayList getProductIds() {
        ArrayList ids = new ArrayList();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PurchaseEntry && originalJson.equals(((PurchaseEntry) other).originalJson)
                && signature.equals(((PurchaseEntry) other).signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
