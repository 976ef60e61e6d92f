// Stand-in for Play services' ResolveAccountResponse (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

import android.os.IBinder;

/** The outcome of resolving the signed-in account: its status and, on success, the accessor binder. */
public class AccountResolution {
    public ConnectionStatus connectionResult;
    public IBinder accountAccessorBinder;
}
