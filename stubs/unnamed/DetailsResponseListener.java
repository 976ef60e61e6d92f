// Stand-in for the Play Billing library's SkuDetailsResponseListener (com.android.billingclient.api), which no registry serves.
package unnamed;

import java.util.List;

/** Receives the result of a product details query: its status and the details found. */
public interface DetailsResponseListener {
    void onSkuDetailsResponse(ResponseStatus status, List details);
}
