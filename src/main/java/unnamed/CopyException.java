package unnamed;

public final class CopyException extends Exception {
    public final String code;
    public final String fileKind;
    public final boolean recoverable;
    public final String details;
    public final boolean cancellable;
    public final boolean retryable;
    public final boolean silent;

    // Bits of mask select defaults: 4 fileKind, 8 recoverable, 0x10 details, 0x20 cancellable.
    public CopyException(String code, String message, String fileKind, boolean recoverable, String details, boolean cancellable, int mask) {
        // Bit 8 clears both recoverable and retryable, retryable otherwise copies recoverable, and
        // silent is always false here.
        this(code, message, (mask & 4) != 0 ? "document_copy" : fileKind, (mask & 8) == 0 && recoverable,
                (mask & 0x10) != 0 ? null : details, (mask & 0x20) == 0 && cancellable, (mask & 8) == 0 && recoverable, false);
    }

    public CopyException(String code, String message, String fileKind, boolean recoverable, String details, boolean cancellable, boolean retryable, boolean silent) {
        super(message);
        // code, message and fileKind must be non-null; details may be null.
        code.getClass();
        message.getClass();
        fileKind.getClass();
        this.code = code;
        this.fileKind = fileKind;
        this.recoverable = recoverable;
        this.details = details;
        this.cancellable = cancellable;
        this.retryable = retryable;
        this.silent = silent;
    }
}
