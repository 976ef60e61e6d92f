/*
 * Turns a newly connected binder into the update service interface and stores it on the manager
 * reached through the owner's target. It then registers the manager's death recipient on that
 * service and runs the callbacks queued while the connection was pending. The service must be
 * assigned before the callbacks run, because they use it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public final class BinderConnectTask extends BinderTaskBase {
    public final TaskOwner owner;
    public final IBinder binder;

    public BinderConnectTask(TaskOwner owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public final void onBinderConnected() {
        AppUpdateService asUpdateService;
        AppUpdateManagerImpl appUpdateManagerImpl = (AppUpdateManagerImpl) this.owner.target;
        int protocolCode = ProtocolConstants.CODE;
        IBinder iBinder = this.binder;
        if (iBinder == null) {
            asUpdateService = null;
        } else {
            // Returns the in-process implementation when the service lives in the same process;
            // otherwise the binder is wrapped in a proxy that makes remote calls.
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
            if (iInterfaceQueryLocalInterface instanceof AppUpdateService) {
                asUpdateService = (AppUpdateService) iInterfaceQueryLocalInterface;
            } else {
                asUpdateService = new AppUpdateServiceProxy(iBinder);
            }
        }
        appUpdateManagerImpl.service = asUpdateService;
        CredentialDataParser credentialDataParser = appUpdateManagerImpl.log;
        credentialDataParser.debug("linkToDeath");
        // A failed death registration is only logged, so the queued callbacks still run and the
        // connection is still used.
        try {
            appUpdateManagerImpl.service.asBinder().linkToDeath(appUpdateManagerImpl.deathRecipient, 0);
        } catch (RemoteException e) {
            credentialDataParser.error(e, "linkToDeath failed");
        }
        // The pending flag is cleared before the queue drains, so work started from a callback can
        // see that the service is ready.
        appUpdateManagerImpl.pending = false;
        ArrayList callbacks = appUpdateManagerImpl.callbacks;
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            ((Runnable) callbacks.get(i)).run();
        }
        // The list is cleared only after every queued runnable has run, so each one runs exactly
        // once per connection.
        appUpdateManagerImpl.callbacks.clear();
    }
}
