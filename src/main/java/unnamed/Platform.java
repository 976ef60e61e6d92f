/*
 * Reads one system property once, at class load, into a public constant.
 */
package unnamed;

/** Facts about the running platform that the future classes read once. */
public final class Platform {
    /**
     * Whether cancellations carry a generated cause (then no shared causeless constants are
     * needed). Read from the system property "guava.concurrent.generate_cancellation_cause".
     */
    public static final boolean isCauselessSupported;

    static {
        boolean supported;
        try {
            // parseBoolean gives true only for "true", ignoring case; a missing property falls
            // back to "false".
            supported = Boolean.parseBoolean(System.getProperty("guava.concurrent.generate_cancellation_cause", "false"));
        } catch (SecurityException e) {
            // A security manager may forbid reading the property; that counts as false.
            supported = false;
        }
        isCauselessSupported = supported;
    }

    private Platform() {
    }
}
