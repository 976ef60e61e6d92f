// Stand-in for Play services' GoogleApiManager client connection (com.google.android.gms.common.api.internal), which no registry serves.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The connection of one API client: its client, whether connected, and the account and scopes signed in with. */
public class ApiClientConnection {
    public Object client;
    public boolean connected;
    public AccountAccessor accountAccessor;
    public Set scopes;
    /** The connection results reported so far, oldest first. */
    public final List events = new ArrayList();

    /** Reports a connection result (a failed sign-in, for one). */
    public void dispatchEvent(ConnectionStatus result) {
        events.add(result);
    }
}
