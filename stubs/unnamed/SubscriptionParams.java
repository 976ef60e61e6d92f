// Stand-in for the Play Billing library's QueryProductDetailsParams (com.android.billingclient.api), which no registry serves.
package unnamed;

import java.util.List;

/** The products of one details query. */
public final class SubscriptionParams {
    public List productList;
}
