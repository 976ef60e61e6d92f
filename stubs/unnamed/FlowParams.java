// Stand-in for the Play Billing library's BillingFlowParams (com.android.billingclient.api), which no registry serves.
package unnamed;

import java.util.ArrayList;

/** What a billing flow is launched with: the products to buy, the account and the update parameters. */
public final class FlowParams {
    public final int flags;
    public boolean hasPackageName;
    public String accountId;
    public UpdateParams updateParams;
    public ArrayList legacyDetails;
    public ListCopier productParams;

    public FlowParams(int flags) {
        this.flags = flags;
    }
}
