// Stand-in for Play services' IAccountAccessor.Stub.Proxy (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

import android.os.IBinder;

/** An AccountAccessor living in another process, reached through its binder. */
public class AccountAccessorProxy implements AccountAccessor {
    private final IBinder remote;

    public AccountAccessorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
