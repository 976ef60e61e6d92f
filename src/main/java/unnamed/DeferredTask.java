/*
 * Packs up to five values and a branch number into one Function0, so a deferred step can run
 * later. invoke casts the slots back according to type, and most branches either complete the
 * operation through a ResultCallback or report a failure. Branches 0, 4 and 10 release a
 * reservation through a flag, so the matching counter on the bridge or host drops at most once.
 * Each constructor places its parameters in different slots, so the type a caller picks must match
 * the slot layout it used.
 */
package unnamed;

import kotlin.Unit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class DeferredTask implements Function0 {

    /**
     * Selects the branch in invoke: 0 to 10 each have their own case, and the first constructor's
     * 11, like any other value, runs the default branch.
     */
    public final int type;

    // general-purpose slots (types vary by type)
    public final Object arg0;
    /**
     * arg1 holds the ResultCallback in most branches, but branches 3 and 10 read it as the
     * operation id and branch 4 reads it as the exception.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Builds the failure-report task: type 11 reaches the default branch, which frees the
     * reservation slot and then reports error for operationId.
     */
    public DeferredTask(SourceHostController host, ResultCallback callback,
                        Exception error, String operationId, Holder reservation) {
        type = 11;
        arg0 = host; arg1 = callback; arg2 = error; arg3 = operationId; arg4 = reservation;
    }

    /**
     * Parameters are not stored in order: the callback goes to arg1, and documentId, lease and
     * staleError go to arg2, arg3 and arg4.
     */
    public DeferredTask(SourceHostController host, String documentId, Object lease, ResultCallback callback, Object staleError, int variant) {
        type = variant;
        arg0 = host; arg2 = documentId; arg3 = lease; arg1 = callback; arg4 = staleError;
    }

    public DeferredTask(Object first, Object second, Object third, Object fourth,
                        ResultCallback callback, int variant) {
        type = variant;
        arg0 = first; arg2 = second; arg3 = third; arg4 = fourth; arg1 = callback;
    }

    /**
     * Unlike the others, this constructor puts its third parameter in arg1, the slot that branches
     * 3, 4 and 10 read as an id or exception.
     */
    public DeferredTask(Object first, Object second, Object third, Object fourth,
                        Object fifth, int variant) {
        type = variant;
        arg0 = first; arg2 = second; arg1 = third; arg3 = fourth; arg4 = fifth;
    }

    @Override
    public final Object invoke() {
        switch (type) {

            case 0: {
                DistributionBridge bridge = (DistributionBridge) arg0;
                ExportRequest      thumbReq   = (ExportRequest) arg2;
                ResultCallback     thumbCb    = (ResultCallback) arg1;
                Map                payload    = (Map) arg3;
                AtomicBoolean      reserved   = (AtomicBoolean) arg4;

                // The compare-and-set makes the counter drop only once for this flag, even if the
                // task runs twice or the flag was already set elsewhere.
                if (reserved.compareAndSet(false, true)) {
                    bridge.activeThumbnails--;
                }
                try {
                    // Thrown inside the try, so a closed bridge is reported through the callback
                    // like any other failure.
                    if (!bridge.isActive()) {
                        throw new AssetException("invalid_state", "Host closed", false);
                    }
                    bridge.exportStore.verifyCompleted(thumbReq);
                    thumbCb.success(payload);
                } catch (Exception e) {
                    // Every caught failure, the closed-bridge one included, is mapped through
                    // toHostError with the thumbnail_unavailable code before the error callback.
                    AssetException ae = DistributionBridge.toHostError(e, "thumbnail_unavailable");
                    thumbCb.error(ae.code, ae.message, null);
                }
                return Unit.INSTANCE;
            }

            case 1: {
                ObjectRef              guard     = (ObjectRef) arg0;
                SourceHostController host      = (SourceHostController) arg2;
                CancelToken          download  = (CancelToken) arg3;
                String               opId      = (String) arg4;
                ResultCallback       docCb     = (ResultCallback) arg1;
                // The source is rolled back before the caller hears of the failure, which here is
                // always the closed-host error.
                SourceHostController.rollbackSource(guard, host, download);
                SourceHostController.failDownload(host, guard, opId, docCb,
                        new AssetException("invalid_state", "Source host closed", false));
                return Unit.INSTANCE;
            }

            case 2: {
                Exception        err      = (Exception) arg0;
                SourceHostController host = (SourceHostController) arg2;
                ObjectRef          guard    = (ObjectRef) arg3;
                String           opId     = (String) arg4;
                ResultCallback   cb       = (ResultCallback) arg1;
                // Forwards the error captured when the task was built, not a closed-host error.
                SourceHostController.failDownload(host, guard, opId, cb, err);
                return Unit.INSTANCE;
            }

            case 3: {
                SourceHostController host        = (SourceHostController) arg0;
                Registration         lease       = (Registration) arg2;
                String               opId        = (String) arg1;
                DocumentOptions      options     = (DocumentOptions) arg3;
                ShareRecord          reservation = (ShareRecord) arg4;
                // Nothing in this branch catches, so any exception from these three calls leaves
                // invoke.
                host.ensureOperationOpen(lease);
                host.documentHost.release(opId);
                host.checkLease(options.documentId, reservation);
                return Unit.INSTANCE;
            }

            case 4: {
                SourceHostController host        = (SourceHostController) arg0;
                String               opId        = (String) arg2;
                Exception            err         = (Exception) arg1;
                String               documentId  = (String) arg3;
                Holder               reservation = (Holder) arg4;
                // The done flag makes the activeVerifications decrement happen only once per
                // reservation, before the failure is recorded.
                if (!reservation.done) {
                    reservation.done = true;
                    host.activeVerifications--;
                }
                host.failDocumentOperation(err, opId, documentId);
                return Unit.INSTANCE;
            }

            case 5: {
                Function0 action         = (Function0) arg0;
                SourceHostController host  = (SourceHostController) arg2;
                ResultCallback       cb    = (ResultCallback) arg1;
                String               opId  = (String) arg3;
                Holder               reservation = (Holder) arg4;
                // If the action throws, neither the slot release nor the report runs.
                action.invoke();
                SourceHostController.releaseSlot(reservation, host);
                SourceHostController.reportFailure(host, cb,
                        new AssetException("invalid_state", "Source host closed", false), opId, null, 24);
                return Unit.INSTANCE;
            }

            case 6: {
                SourceHostController host = (SourceHostController) arg0;
                String opId  = (String) arg2;
                RequestData request = (RequestData) arg3;
                ResultCallback cb = (ResultCallback) arg1;
                ShareRecord reservation = (ShareRecord) arg4;
                SourceHostController.failShareWithHandoff(host, opId, request, cb, reservation,
                        new AssetException("invalid_state", "Source host closed", false));
                return Unit.INSTANCE;
            }

            case 7: {
                KeyValue[]         entries    = new KeyValue[2];
                SourceHostController host       = (SourceHostController) arg0;
                String               documentId = (String) arg2;
                ShareRecord          record     = (ShareRecord) arg3;
                AssetHandle          handle     = (AssetHandle) arg4;
                ResultCallback       cb         = (ResultCallback) arg1;
                // The host must still be open and the lease still held before the handle is
                // completed; an exception from either check skips the callback.
                host.ensureOpen();
                host.checkLease(documentId, record);
                handle.complete();
                // The cast means this branch needs a SourceRecord even though the slot holds a
                // ShareRecord; the asset is looked up by the handle and the source's sha256.
                SourceRecord source = (SourceRecord) record;
                String sourceId = source.sourceId;
                entries[0] = new KeyValue("sourceId", sourceId);
                Object asset = host.sourceStore.invoke(handle, source.getSource().sha256);
                entries[1] = new KeyValue("asset", asset);
                cb.success(MapUtils.mapOf(entries));
                return Unit.INSTANCE;
            }

            case 8: {
                SourceHostController host       = (SourceHostController) arg0;
                String               documentId = (String) arg2;
                ShareRecord          record     = (ShareRecord) arg3;
                ResultCallback       cb         = (ResultCallback) arg1;
                SourceShareCandidate builder    = (SourceShareCandidate) arg4;
                host.ensureOpen();
                host.checkLease(documentId, record);
                // The lease record is written to the lease table only after both checks pass.
                host.leaseTable.update(record);
                cb.success(builder.toPayload(null));
                return Unit.INSTANCE;
            }

            case 9: {
                Exception err = (Exception) arg0;
                SourceHostController.failSharePreparation((SourceHostController) arg2, (String) arg3,
                        (ShareRecord) arg4, (ResultCallback) arg1, err);
                return Unit.INSTANCE;
            }

            case 10: {
                Function0 action             = (Function0) arg0;
                SourceHostController host      = (SourceHostController) arg2;
                String               opId      = (String) arg1;
                String               documentId = (String) arg3;
                Holder               reservation = (Holder) arg4;
                // The reservation is released before the action runs, so it is freed even when the
                // action throws. Only Exception subclasses are routed to failDocumentOperation;
                // other throwables leave invoke.
                if (!reservation.done) {
                    reservation.done = true;
                    host.activeVerifications--;
                }
                try {
                    action.invoke();
                } catch (Exception ae) {
                    host.failDocumentOperation(ae, opId, documentId);
                }
                return Unit.INSTANCE;
            }

            default: {
                SourceHostController host    = (SourceHostController) arg0;
                ResultCallback       cb      = (ResultCallback) arg1;
                Exception            error   = (Exception) arg2;
                String               opId    = (String) arg3;
                Holder               reservation = (Holder) arg4;
                // Frees the slot before reporting, the same order as branch 5 but without running
                // an action.
                SourceHostController.releaseSlot(reservation, host);
                SourceHostController.reportFailure(host, cb, error, opId, null, 24);
                return Unit.INSTANCE;
            }
        }
    }
}
