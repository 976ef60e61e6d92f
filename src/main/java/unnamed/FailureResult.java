/*
 * Plain holder of the caught exception; toString renders it as, for example,
 * "Failure(java.io.IOException)".
 */
package unnamed;

/** The failed outcome of a call caught as a value (Kotlin's Result.Failure): holds the exception. */
public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
