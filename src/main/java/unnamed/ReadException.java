/*
 * Failure of a data-source read that passes message, cause and an error code to
 * HttpDataSourceIoException; the two short constructors use error code 2000.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when reading from a data source failed.
 */
public class ReadException extends HttpDataSourceIoException {
    public ReadException(String message) {
        super(message, null, 2000);
    }

    public ReadException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public ReadException(IOException cause) {
        // The message is copied from the cause, so a null cause gives both a null message and a
        // null cause.
        super(cause != null ? cause.getMessage() : null, cause, 2000);
    }
}
