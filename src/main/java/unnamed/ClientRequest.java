package unnamed;

/** The client-side request a RemoteCallHandler runs against the service. */
public interface ClientRequest {
}
