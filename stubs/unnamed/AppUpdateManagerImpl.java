// Stand-in for Play Core's update-service connection manager (com.google.android.play.core.internal), which no registry serves.
package unnamed;

import android.os.IBinder;

import java.util.ArrayList;

/**
 * Holds the bound update service and the calls queued while the connection is pending; the
 * service is only ever set by BinderConnectTask when a binder arrives.
 */
public final class AppUpdateManagerImpl {
    public final CredentialDataParser log;
    public final ArrayList callbacks = new ArrayList();
    public AppUpdateService service;
    public boolean pending;
    public final IBinder.DeathRecipient deathRecipient;

    public AppUpdateManagerImpl(CredentialDataParser log) {
        this.log = log;
        this.deathRecipient = () -> {
            this.service = null;
        };
    }
}
