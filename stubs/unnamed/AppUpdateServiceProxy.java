// Stand-in for Play Core's IAppUpdateService proxy (com.google.android.play.core.appupdate.protocol), which no registry serves.
package unnamed;

import android.os.IBinder;

/** Wraps a remote binder of the update service. */
public final class AppUpdateServiceProxy implements AppUpdateService {
    public final IBinder remote;

    public AppUpdateServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
