package unnamed;

/**
 * Another name of the method-call reply (ResultCallback): handlers that take BillingCallbacks get
 * the same reply object the channel hands to every call.
 */
public interface BillingCallbacks extends ResultCallback {
}
