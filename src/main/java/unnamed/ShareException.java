/*
 * An I/O exception carrying a message, a cause and an integer status, all handed to
 * StatusIOException.
 */
package unnamed;

public final class ShareException extends StatusIOException {
    public ShareException(String message, Exception cause, int status) {
        super(message, cause, status);
    }
}
