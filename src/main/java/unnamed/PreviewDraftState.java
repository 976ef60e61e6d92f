/*
 * Mutable per-session state with no synchronization of its own. The draft methods compare records
 * by identity: detach and confirm change a record only while it is the owned one, and acceptDraft
 * checks handle, base revision and sequence before storing a receipt. isRecovering combines the
 * three recovery conditions that hold draft begin, commit and pause back.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * The preview session's draft bookkeeping: the preview epoch, the owned draft, the discard being
 * restored, and whether a restore is running or the preview is lost. draft and discard hold a
 * DraftRecord and a DiscardRecord; readers cast them.
 */
public final class PreviewDraftState {
    /**
     * Rises by one on every load, commit, begin and matching discard. It is reported as
     * previewEpoch, so it never goes past 2^53 - 1 (callers check before advancing).
     */
    public long epoch;
    public Object draft;
    public Object discard;
    public boolean restoring;
    /**
     * Set when no confirmed display can be shown any more; cleared when a load's first frame is
     * presented.
     */
    public boolean previewLost;

    public final void advanceEpoch() {
        // Plain increment; it neither checks the limit nor is atomic.
        this.epoch += 1L;
    }

    /**
     * Draft begin, commit and pause wait while a restore, a discard or a lost preview is being
     * dealt with.
     */
    public final boolean isRecovering() {
        // Any one condition is enough; a lost preview alone blocks these calls until a load clears
        // previewLost.
        return this.restoring || this.discard != null || this.previewLost;
    }

    /**
     * Drops draft ownership and any restore in flight; only a new load brings the preview back.
     */
    public final void markUnavailable() {
        this.draft = null;
        this.discard = null;
        this.restoring = false;
        // Unlike clearing a discard, this sets previewLost, so isRecovering stays true after the
        // fields above are cleared.
        this.previewLost = true;
    }

    /**
     * The owned draft stays owned but no longer counts as displayed, so updates report busy until
     * it is confirmed again.
     */
    public final void detach(DraftRecord draft) {
        // Identity test; a record that is no longer owned is left alone, so a late callback cannot
        // mark the current draft busy.
        if (this.draft == draft) {
            draft.presentable = false;
        }
    }

    /**
     * The owned draft's display is confirmed at positionUs; its restore after a failed update comes
     * back here too.
     */
    public final void confirm(DraftRecord draft, long positionUs) {
        if (this.draft != draft) {
            // A confirmation for a replaced draft is ignored and leaves restoring as it was.
            return;
        }
        this.restoring = false;
        draft.positionUs = positionUs;
        // Copying sequence marks every update sent so far as shown.
        draft.confirmedSequence = draft.sequence;
        draft.presentable = true;
    }

    /**
     * Records a commit receipt on the owned draft. The receipt must name the owned handle, its base
     * revision and its latest sequence. The draft stays presentable only while its confirmed
     * project shows the same display as the committed one (sameDisplay compares the two).
     */
    public final DraftRecord acceptDraft(String handle, long sequence, long baseRevision, PlaybackClock project, Function2 sameDisplay) {
        DraftRecord owned = (DraftRecord) this.draft;
        // Ownership is checked before the sequence, so a stale handle reports stale ownership even
        // when its sequence also lags.
        if (owned == null || !owned.handle.equals(handle) || owned.baseRevision != baseRevision) {
            throw new AssetException("invalid_state", "Stale draft ownership", false);
        }
        if (sequence != owned.sequence) {
            throw new AssetException("invalid_state", "Draft sequence is not the latest", false);
        }
        // The receipt is stored before the comparison; presentable is only cleared here, never
        // set, and confirm sets it again.
        owned.receipt = project;
        if (!((Boolean) sameDisplay.invoke(owned.project, project)).booleanValue()) {
            owned.presentable = false;
        }
        return owned;
    }
}
