package unnamed;

import java.io.IOException;

/**
 * Thrown when writing loaded data to its sink failed.
 */
public class WriteException extends IOException {
    public WriteException(String message) {
        super(message);
    }

    public WriteException(String message, Throwable cause) {
        super(message, cause);
    }

    public WriteException(Throwable cause) {
        super(cause);
    }
}
