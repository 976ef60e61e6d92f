// Stand-in for the Play Billing library's ProductDetails.PricingPhase (com.android.billingclient.api), which no registry serves.
package unnamed;

import org.json.JSONObject;

/** One pricing phase: formatted price (a), price in micros (b), currency code (c), ISO-8601 billing period (d). */
public final class wv0 {
    public final String a;
    public final long b;
    public final String c;
    public final String d;

    public wv0(JSONObject json) {
        // Reads four keys only; the library also parses billingCycleCount and recurrenceMode.
        this.a = json.optString("formattedPrice");
        this.b = json.optLong("priceAmountMicros");
        this.c = json.optString("priceCurrencyCode");
        this.d = json.optString("billingPeriod");
    }
}
