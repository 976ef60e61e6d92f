/*
 * Terminal save state holding the CopyException.
 */
package unnamed;

/** A document save that failed, with the failure every later reply repeats. */
public final class FailedState extends NormalizedState {
    public final CopyException error;

    public FailedState(CopyException error) {
        // Calling getClass() on a null error throws NullPointerException, so a FailedState never
        // holds null.
        error.getClass();
        this.error = error;
    }
}
