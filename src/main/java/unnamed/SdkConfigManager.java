package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The runtime of source operations: the status of each operation by id, and the dispatcher that runs them. */
public final class SdkConfigManager {
    public final ConcurrentHashMap operationStatuses = new ConcurrentHashMap();
    public final Dispatcher dispatcher;

    public SdkConfigManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
