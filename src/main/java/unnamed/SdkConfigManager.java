/*
 * Pairs a shared, thread-safe status map with the dispatcher. As a ConcurrentHashMap, the map
 * rejects null keys and null values.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The runtime of source operations: the status of each operation by id, and the dispatcher that runs them. */
public final class SdkConfigManager {
    public final ConcurrentHashMap operationStatuses = new ConcurrentHashMap();
    public final OperationLedger dispatcher;

    public SdkConfigManager(OperationLedger dispatcher) {
        this.dispatcher = dispatcher;
    }
}
