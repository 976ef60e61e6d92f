/*
 * Runs one of two completion steps, chosen by kind. Kind 0, from the first constructor, checks the
 * host and the lease, records the results in the ledger and reports them to the callback, then
 * returns Unit. Kind 2 commits an editing copy and returns a map describing it.
 */
package unnamed;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Completes a share preparation on the main thread: with the host open and the source handle
 * still leasing the prepared record, the result is recorded in the ledger and returned.
 */
public final class PublishTask implements Function0 {
    public final int kind;
    public final SourceHostController host;
    public final String sourceHandle;
    public final ShareRecord prepared;
    public final ResultCallback callback;
    public final LinkedHashMap results;
    public final String operationId;
    public final ShareRecord lease;

    public PublishTask(SourceHostController host, String sourceHandle, ShareRecord prepared, ResultCallback callback,
            LinkedHashMap results, String operationId, ShareRecord lease) {
        this.kind = 0;
        this.host = host;
        this.sourceHandle = sourceHandle;
        this.prepared = prepared;
        this.callback = callback;
        this.results = results;
        this.operationId = operationId;
        this.lease = lease;
    }

    /**
     * Kind 2: publishes a finished editing copy. The reserved copy is committed into the edit
     * bridge under its content fingerprint and normalization origin, and the caller gets the
     * source id and the asset for the committed file.
     */
    public PublishTask(SourceHostController host, Clock reservation, Cache fingerprint,
            SourceEditNormalizationOrigin origin, AssetHandle handle, ShareRecord record, SourceNormalizationProof proof,
            int kind) {
        this.kind = kind;
        this.host = host;
        this.sourceHandle = null;
        this.prepared = record;
        this.callback = null;
        this.results = null;
        this.operationId = null;
        this.lease = record;
        this.reservation = reservation;
        this.fingerprint = fingerprint;
        this.origin = origin;
        this.handle = handle;
        this.proof = proof;
    }

    /**
     * Read only in the kind 2 branch of invoke; the first constructor leaves these null.
     */
    public Clock reservation;
    public Cache fingerprint;
    public SourceEditNormalizationOrigin origin;
    public AssetHandle handle;
    public SourceNormalizationProof proof;

    @Override
    public final Object invoke() {
        if (kind == 2) {
            // commit returns the published file. The handle is copied to point at that file and
            // retained before being passed to sourceStore along with the fingerprint's sha256.
            java.io.File published = host.normalizedEditStore().commit(reservation, fingerprint, origin);
            AssetHandle copy = AssetHandle.withFile(handle, published);
            copy.retain();
            return MapUtils.mapOf(new KeyValue("sourceId", prepared.getFileName()),
                    new KeyValue("asset", host.sourceStore.invoke(copy, fingerprint.sha256)));
        }
        // Order matters: the host and the lease are checked before the ledger is completed. A
        // closed host or a lost lease therefore leaves the operation unrecorded and goes to the
        // failure path.
        try {
            host.ensureOpen();
            host.checkLease(sourceHandle, lease);
            host.operationLedger.complete(operationId, results);
            callback.success(results);
        } catch (Exception e) {
            // Also reached when callback.success throws, after the ledger has already been
            // completed for operationId.
            SourceHostController.failSharePreparation(host, operationId, lease, callback, e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
