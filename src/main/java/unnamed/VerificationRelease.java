/*
 * Callback a verification runs when its host closes before the answer arrives. It frees the
 * verification slot unless that was already done, then fails the document operation under its
 * stage with an invalid_state error.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * What a document-save verification does when the host closes before it can answer: its slot is
 * released (once, shared with the task's own release) and the save fails as host closed.
 */
public final class VerificationRelease implements Function0 {
    public final SourceHostController host;
    public final String operationId;
    public final String stage;
    public final Holder released;
    public final int kind;

    public VerificationRelease(SourceHostController host, String operationId, String stage, Holder released,
            int kind) {
        this.host = host;
        this.operationId = operationId;
        this.stage = stage;
        this.released = released;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The shared done flag makes the decrement happen at most once across everything that
        // holds this Holder. The failure report below still runs on every call.
        if (!released.done) {
            released.done = true;
            host.activeVerifications--;
        }
        host.failDocumentOperation(new AssetException("invalid_state", "Source host closed", false), operationId,
                stage);
        return kotlin.Unit.INSTANCE;
    }
}
