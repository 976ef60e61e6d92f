/*
 * Three constructors lead into HttpDataSourceIoException. The two without an explicit code use
 * 2000, and the cause-only form takes the cause's message, or null when the cause is null.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when opening a data source failed.
 */
public class OpenException extends HttpDataSourceIoException {
    public OpenException(String message) {
        super(message, null, 2000);
    }

    public OpenException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public OpenException(IOException cause) {
        super(cause != null ? cause.getMessage() : null, cause, 2000);
    }
}
