/*
 * Asked before a draft is shown. It reads the session's current playback state on every call, so
 * the answer changes when the owned draft changes.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Whether a draft presentation is still wanted: the draft must still be the owned one. Kind 0
 * serves beginDraft, kind 1 representDraft, kind 2 the restore after a failed update, which is
 * wanted only while that restore is running.
 */
public final class DisplayCallback implements Function0 {
    public final PreviewSession session;
    public final DraftRecord draft;
    public final int kind;

    public DisplayCallback(PreviewSession session, DraftRecord draft, int kind) {
        this.session = session;
        this.draft = draft;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        PreviewDraftState playback = this.session.playbackState;
        // The comparison is by identity, so an equal but separate draft record counts as not
        // owned.
        boolean owned = playback.draft == this.draft;
        if (this.kind == 2) {
            // Kind 2 also needs the restoring flag. Kinds 0 and 1, and any other value, check
            // ownership only.
            return Boolean.valueOf(owned && playback.restoring);
        }
        return Boolean.valueOf(owned);
    }
}
