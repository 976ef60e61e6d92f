/*
 * Wraps a cancellation cause and offers two shared causeless instances, which stay null when
 * Platform.isCauselessSupported is true and otherwise are built with a null cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class Cancellation {
    public static Cancellation CAUSELESS_CANCELLED;
    public static Cancellation CAUSELESS_INTERRUPTED;
    public final Throwable cause;

    public Cancellation(CancellationException cancellationException) {
        this.cause = cancellationException;
    }

    static {
        if (Platform.isCauselessSupported) {
            CAUSELESS_CANCELLED = null;
            CAUSELESS_INTERRUPTED = null;
        } else {
            CAUSELESS_CANCELLED = new Cancellation(null);
            CAUSELESS_INTERRUPTED = new Cancellation(null);
        }
    }
}
