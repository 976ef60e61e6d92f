package unnamed;

import java.util.Map;

/** The outcome of one operation: its result or its error, whichever came first (both null while it runs). */
public final class OperationRecord {
    public final String operationId;
    public Map result;
    public Object error;

    public OperationRecord(String operationId) {
        this.operationId = operationId;
    }
}
