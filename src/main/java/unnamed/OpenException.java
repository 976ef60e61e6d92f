package unnamed;

import java.io.IOException;

/**
 * Thrown when opening a data source failed.
 */
public class OpenException extends IOException {
    public OpenException(String message) {
        super(message);
    }

    public OpenException(String message, Throwable cause) {
        super(message, cause);
    }

    public OpenException(Throwable cause) {
        super(cause);
    }
}
