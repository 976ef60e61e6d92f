/*
 * Checked exception that wraps a cause together with the AudioSource format involved.
 */
package unnamed;

public final class WrappedFailure extends Exception {
    public final AudioSource format;

    public WrappedFailure(Throwable cause, AudioSource format) {
        super(cause);
        this.format = format;
    }
}
