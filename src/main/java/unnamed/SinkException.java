/*
 * A checked exception, so callers must catch or declare it; the two-argument form keeps the
 * underlying failure as the cause.
 */
package unnamed;

/** Writing muxed output failed. */
public class SinkException extends Exception {
    public SinkException(String message) {
        super(message);
    }

    public SinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
