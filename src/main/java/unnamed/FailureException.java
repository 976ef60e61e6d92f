/*
 * Checked exception whose message and reason are both the failure code.
 */
package unnamed;

/** Ends a module download with the failure code reported to the caller. */
public final class FailureException extends Exception {
    public final String reason;

    public FailureException(String reason) {
        super(reason);
        this.reason = reason;
    }
}
