/*
 * Record of one ledger operation: the identity and arguments are fixed, and the outcome fields
 * change as it runs.
 */
package unnamed;

import java.util.Map;

/**
 * One operation in a ledger: its id, the stage that opened it and the arguments it was opened
 * with (a retry must repeat both), whether it still runs, and its result or failure.
 */
public final class PendingEntry {
    public final String operationId;
    public final String stage;
    public final Map payload;
    /**
     * Starts as running; result, failure and sourceId stay null until other code sets them.
     */
    public boolean active = true;
    public Map result;
    public AssetException failure;
    public String sourceId;

    public PendingEntry(String operationId, String stage, Map payload) {
        this.operationId = operationId;
        this.stage = stage;
        this.payload = payload;
    }
}
