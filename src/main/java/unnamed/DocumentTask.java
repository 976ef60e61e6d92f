/*
 * Serves as a Function0 guard that save or share work calls to find out whether it may go on.
 * invoke passes only when both ensureOperationOpen and checkLease return, and then it returns Unit
 * with no other effect. kind only records which of the two callers built it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The cancellation check of a document save (kind 0) or a share preparation (kind 1): the host
 * and the worker registration must still be open and the source handle must still lease the same
 * record.
 */
public final class DocumentTask implements Function0 {
    public final SourceHostController host;
    public final Registration registration;
    public final String operationId;
    public final String sourceHandle;
    public final ShareRecord record;
    public final int kind;

    public DocumentTask(SourceHostController host, Registration registration, String operationId,
            String sourceHandle, ShareRecord record, int kind) {
        this.host = host;
        this.registration = registration;
        this.operationId = operationId;
        this.sourceHandle = sourceHandle;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        host.ensureOperationOpen(registration);
        host.checkLease(sourceHandle, record);
        return kotlin.Unit.INSTANCE;
    }
}
