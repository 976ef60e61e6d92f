// Stand-in for the Play Billing library's shared BillingResult constants (com.android.billingclient.api), which no registry serves.
package unnamed;

public final class BillingResponses {
    public static final ResponseStatus OK = status(0, "");
    /** The client is not connected to the store service (SERVICE_DISCONNECTED). */
    public static final ResponseStatus clientNotReady = status(-1, "Service not connected.");
    public static final ResponseStatus defaultResult = OK;
    public static final ResponseStatus featureAvailableResult = OK;
    /** FEATURE_NOT_SUPPORTED. */
    public static final ResponseStatus featureUnavailableResult = status(-2, "Feature not supported.");
    /** SERVICE_TIMEOUT: the store service did not answer in time. */
    public static final ResponseStatus FALLBACK_RESULT = status(-3, "Timeout communicating with service.");
    /** BILLING_UNAVAILABLE: no store app to run a purchase flow. */
    public static final ResponseStatus billingUnavailable = status(3, "Billing service unavailable on device.");

    private BillingResponses() {
    }

    public static ResponseStatus status(int code, String message) {
        ResponseStatusBuilder builder = ResponseStatus.createDefault();
        builder.responseCode = code;
        builder.debugMessage = message;
        return builder.build();
    }
}
