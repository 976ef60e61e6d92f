package unnamed;

/** Device and build details of an Android client (AndroidClientInfo holds them). */
public abstract class ClientInfo {
}
