package unnamed;

public final class CopyException extends Exception {
    public final String code;
    public final String stage;
    public final boolean documentMayRemain;
    public final String operationId;
    public final boolean retryable;
    public final boolean destinationCreated;
    public final boolean outcomeUncertain;

    // Bits of mask select defaults: 4 stage, 8 documentMayRemain, 0x10 operationId, 0x20 retryable.
    public CopyException(String code, String message, String stage, boolean documentMayRemain, String operationId, boolean retryable, int mask) {
        // Bit 8 clears both documentMayRemain and destinationCreated, destinationCreated otherwise copies documentMayRemain, and
        // outcomeUncertain is always false here.
        this(code, message, (mask & 4) != 0 ? "document_copy" : stage, (mask & 8) == 0 && documentMayRemain,
                (mask & 0x10) != 0 ? null : operationId, (mask & 0x20) == 0 && retryable, (mask & 8) == 0 && documentMayRemain, false);
    }

    public CopyException(String code, String message, String stage, boolean documentMayRemain, String operationId, boolean retryable, boolean destinationCreated, boolean outcomeUncertain) {
        super(message);
        // code, message and stage must be non-null; operationId may be null.
        code.getClass();
        message.getClass();
        stage.getClass();
        this.code = code;
        this.stage = stage;
        this.documentMayRemain = documentMayRemain;
        this.operationId = operationId;
        this.retryable = retryable;
        this.destinationCreated = destinationCreated;
        this.outcomeUncertain = outcomeUncertain;
    }
}
