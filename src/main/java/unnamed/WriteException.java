/*
 * An HTTP data-source I/O failure raised when loaded data could not be written out.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when writing loaded data to its sink failed.
 */
public class WriteException extends HttpDataSourceIoException {
    public WriteException(String message) {
        // The message-only and cause-only forms both use error code 2000; only the three-argument
        // form lets the caller choose the code.
        super(message, null, 2000);
    }

    public WriteException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public WriteException(IOException cause) {
        super(cause != null ? cause.getMessage() : null, cause, 2000);
    }
}
