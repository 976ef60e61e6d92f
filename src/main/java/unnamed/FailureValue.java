/*
 * Immutable holder of the exception a future failed with.
 */
package unnamed;

/** The value a failed future holds: the exception it failed with. */
public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
