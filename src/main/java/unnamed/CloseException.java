package unnamed;

import java.io.IOException;

/**
 * Thrown when closing a data source failed.
 */
public class CloseException extends IOException {
    public CloseException(String message) {
        super(message);
    }

    public CloseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloseException(Throwable cause) {
        super(cause);
    }
}
