// Stand-in for the Play Billing library's ProxyBillingActivity (com.android.billingclient.api), which no registry serves.
package unnamed;

import android.app.Activity;

/** The activity that would host the store's purchase screen; it finishes at once. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
