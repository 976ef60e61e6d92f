package unnamed;

/**
 * A failure while reading from a source, with an integer code as in StatusIOException.
 */
public class SourceReadException extends StatusIOException {
    public SourceReadException(int code) {
        super(code);
    }

    public SourceReadException(Exception cause, int code) {
        super(cause, code);
    }

    public SourceReadException(String msg, Exception cause, int code) {
        super(msg, cause, code);
    }
}
