/*
 * Holds the throwable a job or continuation ended with.
 */
package unnamed;

/** The completion state of a job or continuation that finished with an exception. */
public class Failure {
    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + cause + ']';
    }
}
