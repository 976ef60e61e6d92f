// Stand-in for the Play Billing library's purchases-updated broadcast receiver (com.android.billingclient.api), which no registry serves.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the store's purchase broadcasts; without a store none arrive, and any that do are ignored. */
public class BillingReceiver extends BroadcastReceiver {
    /**
     * The empty body drops every broadcast, so no purchase update reaches a listener, unlike the
     * billing library's receiver, which passes updates on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
