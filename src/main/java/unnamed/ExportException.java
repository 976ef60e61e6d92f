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
}
