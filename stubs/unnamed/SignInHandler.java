// Stand-in for Play services' SignInCoordinator (com.google.android.gms.common.api.internal), which no registry serves.
package unnamed;

import java.util.Set;

/** A sign-in in progress: the connection it is for, the scopes asked for, and the sign-in client. */
public class SignInHandler {
    /** The client that signs in; disconnected once the sign-in ends. */
    public interface Client {
        void disconnect();
    }

    public ApiClientConnection callback;
    public Set scopes;
    public Client client;
}
