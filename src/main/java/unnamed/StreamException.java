/*
 * Checked exception with two constructors: a message alone, or a message plus the underlying
 * cause.
 */
package unnamed;

/** Opening or reading a stream failed. */
public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
