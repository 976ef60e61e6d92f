/*
 * Keeps one pending picker request so its result can be matched by request code and answered
 * through the stored callback.
 */
package unnamed;

/**
 * The open video picker of chooseSourceVideo(V2): the operation, the picker origin (gallery or
 * files), the request code its result comes back with, the caller's reply, and whether the pick
 * is V2 (received as an artifact) rather than V1 (copied into the source store).
 */
public final class SourceRequest extends MediaUtil {
    public final String operationId;
    public final String requestId;
    public final String sessionKey;
    public final int requestCode;
    public final ResultCallback callback;
    public final ResultCallback reply;
    public final boolean directCopy;

    /**
     * requestId duplicates operationId, sessionKey holds the origin, and reply duplicates
     * callback, so each pair always holds the same value. The v2 flag is stored in directCopy.
     */
    public SourceRequest(String operationId, String origin, int requestCode, ResultCallback callback, boolean v2) {
        this.operationId = operationId;
        this.requestId = operationId;
        this.sessionKey = origin;
        this.requestCode = requestCode;
        this.callback = callback;
        this.reply = callback;
        this.directCopy = v2;
    }

    @Override
    public int count() {
        return requestCode;
    }

    @Override
    public BillingCallbacks getRenderer() {
        // Each call wraps the callback anew through PickerReplies.of.
        return PickerReplies.of(callback);
    }
}
