package unnamed;

import java.io.IOException;

/**
 * Thrown when reading from a data source failed.
 */
public class ReadException extends IOException {
    public ReadException(String message) {
        super(message);
    }

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadException(Throwable cause) {
        super(cause);
    }
}
