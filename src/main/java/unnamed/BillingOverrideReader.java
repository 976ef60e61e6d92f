/*
 * Reports whether the app's own manifest metadata turns on billing override testing, reading it
 * through the package manager; the connection, listener and connected fields are volatile so each
 * thread sees their latest values.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class BillingOverrideReader {
    public final Context context;

    public volatile boolean connected;

    public volatile OverrideListener listener;

    public volatile PairCallbacks connection;

    public BillingOverrideReader(Context context) {
        this.context = context;
    }

    /**
     * Any failure, such as a missing package or an absent metadata bundle, is logged and treated
     * as off, so callers get false rather than an exception.
     */
    public boolean isBillingTestingEnabled() {
        try {
            ApplicationInfo info = this.context.getPackageManager()
                .getApplicationInfo(this.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData.getBoolean(
                "com.google.android.play.billingclient.enableBillingOverridesTesting",
                false);
        } catch (Exception e) {
            LogHelper.info("BillingClient",
                "Unable to retrieve metadata value for enableBillingOverridesTesting.", e);
            return false;
        }
    }
}
