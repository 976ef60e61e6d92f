/*
 * Holds feature key strings as constants; the private constructor prevents instances.
 */
package unnamed;

/** Feature keys the billing client is asked about. */
public final class FeatureKeys {
    /** Purchases queries that can include suspended subscriptions. */
    public static final String requiredKey = "subscriptionsIncludeSuspended";

    private FeatureKeys() {
    }
}
