// Stand-in for the Play Billing library's ProductDetails.PricingPhases (com.android.billingclient.api), which no registry serves.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** The pricing phases of an offer, in order (field a). */
public final class xv0 {
    public final ArrayList a;

    public xv0(JSONArray phases) throws JSONException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < phases.length(); i++) {
            list.add(new wv0(phases.getJSONObject(i)));
        }
        this.a = list;
    }
}
