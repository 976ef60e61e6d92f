/*
 * Routes a player's frame-processing failure into the preview session's pending work, keyed by the
 * generation the player was made for.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Receives a frame-processing failure of the player made for one session generation. A failure
 * of a replaced player is ignored; otherwise it ends the pending presentation or, failing that,
 * the pending seek, as decode_failed.
 */
public final class TimeoutHandler implements Function1 {
    public final PreviewSession session;
    public final long generation;

    public TimeoutHandler(PreviewSession session, long generation) {
        this.session = session;
        this.generation = generation;
    }

    @Override
    public final Object invoke(Object failure) {
        PreviewSession session = this.session;
        // A different generation means the session has moved on to a newer player, so this failure
        // is dropped.
        if (session.generation != this.generation) {
            return kotlin.Unit.INSTANCE;
        }
        // The failure becomes text through String.valueOf, so a null failure becomes the text
        // "null"; the true flag is passed on to AssetException.
        AssetException error = new AssetException("decode_failed", String.valueOf(failure), true);
        ErrorCallback pending = session.presentation;
        if (pending != null) {
            // The slot is cleared before its callback runs, so a second failure cannot fail the
            // same presentation again, and the pending seek is left untouched in this case.
            session.presentation = null;
            pending.onFailed.invoke(error);
            return kotlin.Unit.INSTANCE;
        }
        PendingSeek seek = session.pendingSeek;
        if (seek != null) {
            session.failSeek(seek, error);
        }
        return kotlin.Unit.INSTANCE;
    }
}
