// Stand-in for Play services' BaseGmsClient remote-service call (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

import java.util.Set;

/** A client of a Play services API; getRemoteService asks the service with the account and scopes given. */
public interface RemoteClient {
    void getRemoteService(AccountAccessor accountAccessor, Set scopes);
}
