/*
 * Reports a failed close of a data source as an I/O error with an error code, which is 2000 unless
 * one is given.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when closing a data source failed.
 */
public class CloseException extends HttpDataSourceIoException {
    public CloseException(String message) {
        super(message, null, 2000);
    }

    public CloseException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public CloseException(IOException cause) {
        // Takes its message from cause, and leaves it null when cause is null.
        super(cause != null ? cause.getMessage() : null, cause, 2000);
    }
}
