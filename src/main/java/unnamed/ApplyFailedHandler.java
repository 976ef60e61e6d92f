/*
 * Kotlin one-argument callback run with the commit error. It updates the PreviewSession's draft
 * and state, then reports the failure through sendError.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * The commit's snapshot presentation failed. The draft stays owned but detached; it is recorded
 * for representDraft to show again once the surface allows, and the commit fails with the error
 * and the draft payload.
 */
public final class ApplyFailedHandler implements Function1 {
    public final PreviewSession session;
    public final PositionListener envelope;
    public final DraftRecord draft;
    public final ResultCallback callback;
    public final Map payload;
    public final int kind;

    public ApplyFailedHandler(PreviewSession session, PositionListener envelope, DraftRecord draft, ResultCallback callback, Map payload, int kind) {
        this.session = session;
        this.envelope = envelope;
        this.draft = draft;
        this.callback = callback;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object error) {
        PreviewSession session = this.session;
        // The draft is recorded as detached only while the session still plays this same draft; a
        // newer draft leaves detachedDraft as it was.
        if (session.playbackState.draft == this.draft) {
            session.detachedDraft = this.draft;
        }
        // The session is marked paused whether or not the draft was recorded.
        session.state = "paused";
        // The argument must be an AssetException for this cast to succeed.
        session.sendError(this.envelope, this.callback, (AssetException) error, this.payload);
        return kotlin.Unit.INSTANCE;
    }
}
