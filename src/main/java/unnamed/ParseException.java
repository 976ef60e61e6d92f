package unnamed;

import java.io.IOException;

/**
 * Thrown when the loaded data could not be parsed.
 */
public class ParseException extends IOException {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
