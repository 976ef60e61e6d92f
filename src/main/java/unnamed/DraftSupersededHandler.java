/*
 * Answers, as a Boolean returned from a Function0, whether a queued presentation should still go
 * ahead.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Whether the presentation for one draft sequence is still wanted. Kind 1 (updateDraft) needs the
 * draft owned with this sequence still the pending one; kind 0 (commitRevision) needs the draft
 * still owned.
 */
public final class DraftSupersededHandler implements Function0 {
    public final PreviewSession session;
    public final DraftRecord draft;
    public final long sequence;
    public final int kind;

    public DraftSupersededHandler(PreviewSession session, DraftRecord draft, long sequence, int kind) {
        this.session = session;
        this.draft = draft;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        DraftRecord draft = this.draft;
        if (this.session.playbackState.draft != draft) {
            return Boolean.FALSE;
        }
        if (this.kind == 0) {
            return Boolean.TRUE;
        }
        // For example, with sequence 7 the answer is TRUE only while pendingSequence is 7; a
        // pendingSequence of 8 or null makes it FALSE.
        Long pending = draft.pendingSequence;
        return Boolean.valueOf(pending != null && pending.longValue() == this.sequence);
    }
}
