// Stand-in for Play services' SignInResponse (com.google.android.gms.signin.internal), which no registry serves.
package unnamed;

/** The answer to a sign-in: its status and the resolved account. */
public class SignInResponse {
    public ConnectionStatus connectionResult;
    public AccountResolution resolveAccountResponse;
}
