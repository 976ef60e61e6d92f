/*
 * Deduplicates operations by id under the object's lock. begin registers an unseen operationId
 * with its method and a payload map of output handle, target and caption. For a known id, begin
 * compares the method and payload before reporting the stored outcome. closed makes begin refuse
 * every call, and the LinkedHashMap keeps entries in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The share and save operations of a bridge by operationId. A repeated operationId must bring the
 * same request: a finished one replays its result, a failed one its failure, a running one is busy.
 */
public final class RequestRegistry {
    public final int kind;
    public final LinkedHashMap entries = new LinkedHashMap();
    public boolean closed;

    public RequestRegistry(int kind) {
        this.kind = kind;
    }

    /** Null when the operation is new and now registered; the stored result when it finished. */
    public final synchronized Map begin(String operationId, ShareRequest request) {
        if (closed) {
            throw new AssetException("invalid_state", "Host closed", false);
        }
        Map payload = MapUtils.mapOf(new KeyValue("outputHandle", request.outputHandle), new KeyValue("targetId", request.targetId),
                new KeyValue("caption", request.caption));
        PendingEntry entry = (PendingEntry) entries.get(operationId);
        if (entry == null) {
            entries.put(operationId, new PendingEntry(operationId, request.method, payload));
            return null;
        }
        // The payload is rebuilt on each call and compared with equals, so the same handle, target
        // and caption match even from a different request object.
        if (!entry.stage.equals(request.method) || !entry.payload.equals(payload)) {
            throw new AssetException("operation_conflict", "Operation id reused with other arguments", false);
        }
        if (entry.result != null) {
            return MapUtils.copyOf(entry.result);
        }
        if (entry.failure != null) {
            throw entry.failure;
        }
        // Having neither a result nor a failure means the first call is still in flight; this is
        // the only error here built with true as its last argument.
        throw new AssetException("busy", "Operation still running", true);
    }
}
