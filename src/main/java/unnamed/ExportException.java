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

    /** A failure with its message, cause and error code; codecInfo is 0 when no codec was involved. */
    public ExportException(String message, Throwable cause, int errorCode, int codecInfo) {
        super(message, cause);
        this.errorCode = errorCode;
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
