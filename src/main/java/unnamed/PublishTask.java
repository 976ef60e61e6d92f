package unnamed;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Completes a share preparation on the main thread: with the host open and the source handle
 * still leasing the prepared record, the result is recorded in the ledger and returned.
 */
public final class PublishTask implements Function0 {
    public final SourceHostController host;
    public final String sourceHandle;
    public final ShareRecord prepared;
    public final ResultCallback callback;
    public final LinkedHashMap results;
    public final String operationId;
    public final ShareRecord lease;

    public PublishTask(SourceHostController host, String sourceHandle, ShareRecord prepared, ResultCallback callback,
            LinkedHashMap results, String operationId, ShareRecord lease) {
        this.host = host;
        this.sourceHandle = sourceHandle;
        this.prepared = prepared;
        this.callback = callback;
        this.results = results;
        this.operationId = operationId;
        this.lease = lease;
    }

    @Override
    public final Object invoke() {
        try {
            host.ensureOpen();
            host.checkLease(sourceHandle, lease);
            host.operationLedger.complete(operationId, results);
            callback.success(results);
        } catch (Exception e) {
            SourceHostController.failSharePreparation(host, operationId, lease, callback, e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
