package unnamed;

/** The device's network connection when an event was logged (NetworkConnectionInfo holds it). */
public abstract class NetworkConnectionInfoBase {
}
