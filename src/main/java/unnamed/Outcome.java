/*
 * Holds an optional error. It also offers two shared instances whose setup depends on a platform
 * flag.
 */
package unnamed;

public final class Outcome {
    public final Throwable error;

    public Outcome(Throwable error, boolean unused) {
        this.error = error;
    }

    public static Outcome emptyInstance;
    public static Outcome noErrorInstance;

    static {
        // When the flag is set, both shared instances stay null. Otherwise they are two distinct
        // objects, both with a null error.
        if (Platform.isCauselessSupported) {
            emptyInstance = null;
            noErrorInstance = null;
        } else {
            emptyInstance = new Outcome(null, false);
            noErrorInstance = new Outcome(null, true);
        }
    }
}
