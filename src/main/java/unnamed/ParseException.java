/*
 * Parse failure as an HTTP data source error, with error code 2000 unless the caller gives
 * another.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when the loaded data could not be parsed.
 */
public class ParseException extends HttpDataSourceIoException {
    public ParseException(String message) {
        super(message, null, 2000);
    }

    public ParseException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public ParseException(IOException cause) {
        // A null cause yields a null message rather than throwing.
        super(cause != null ? cause.getMessage() : null, cause, 2000);
    }
}
