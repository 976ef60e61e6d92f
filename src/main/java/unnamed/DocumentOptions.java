/*
 * Holds one pending document picker and adapts it to MediaUtil: count answers the request code,
 * and getRenderer wraps the caller's reply through PickerReplies.
 */
package unnamed;

/**
 * The open document picker of createSourceShareDocument: the operation (also the request id the
 * saved document is registered under), the request code, the caller's reply, the source handle
 * the save copies from and the share preparation it saves.
 */
public final class DocumentOptions extends MediaUtil {
    public final String operationId;
    public final String requestId;
    public final int requestCode;
    public final ResultCallback callback;
    public final String documentId;
    public final String sourceId;
    public final String copyId;

    public DocumentOptions(String operationId, int requestCode, ResultCallback callback, String sourceHandle,
            String preparationId) {
        // The operation id doubles as the request id, and the source handle fills both documentId
        // and sourceId, so each of these pairs always holds equal values.
        this.operationId = operationId;
        this.requestId = operationId;
        this.requestCode = requestCode;
        this.callback = callback;
        this.documentId = sourceHandle;
        this.sourceId = sourceHandle;
        this.copyId = preparationId;
    }

    @Override
    public int count() {
        return requestCode;
    }

    @Override
    public BillingCallbacks getRenderer() {
        return PickerReplies.of(callback);
    }
}
