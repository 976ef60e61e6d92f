package unnamed;

/**
 * Checked exception; the no-argument form carries neither a message nor a cause.
 */
public final class ExportException extends Exception {
    public ExportException(Throwable cause) {
        super(cause);
    }

    public ExportException() {
    }

    /**
     * The error code of a wrapped failure; 1000 marks an unexpected one.
     */
    public int errorCode;

    public static ExportException wrap(RuntimeException cause, int errorCode) {
        ExportException exception = new ExportException(cause);
        exception.errorCode = errorCode;
        return exception;
    }
}
