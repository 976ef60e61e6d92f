/*
 * Mutable record the preview session keeps for its owned draft. The identity, epoch and restore
 * fields are fixed at construction, while the sequence, position, project and receipt fields
 * change as updates are presented, confirmed and committed.
 */
package unnamed;

/**
 * One owned draft of the preview session. handle is the random key updates must quote; draftId is
 * the caller's name for it. originEpoch is the epoch the draft started from (a discard quotes it),
 * previewEpoch the one it presents under. positionUs is the confirmed display position and
 * restorePositionUs the pre-draft position a discard goes back to. project holds the PlaybackClock
 * the draft currently shows.
 */
public final class DraftRecord {
    public final String draftId;
    public final String handle;
    public final long originEpoch;
    public final long previewEpoch;
    /**
     * The revision the draft was based on, fixed when it was created.
     */
    public final long baseRevision;
    public long positionUs;
    /**
     * Typed as Object; a presented update replaces it with its PlaybackClock snapshot.
     */
    public Object project;
    public final long restorePositionUs;
    /**
     * The latest draftSequence quoted by an update, accepted or not.
     */
    public long sequence;
    /**
     * The sequence whose presentation is in flight; null when none is.
     */
    public Long pendingSequence;
    /**
     * The sequence of the last confirmed display.
     */
    public long confirmedSequence;
    /**
     * True while the draft's confirmed display is on screen.
     */
    public boolean presentable;
    /**
     * The project of the last commit receipt recorded by acceptDraft.
     */
    public Object receipt;

    /**
     * The sequence counters start at 0, pendingSequence at null and presentable at false until
     * updates set them.
     */
    public DraftRecord(String draftId, String handle, long originEpoch, long previewEpoch, long baseRevision, long positionUs, Object project, long restorePositionUs) {
        this.draftId = draftId;
        this.handle = handle;
        this.originEpoch = originEpoch;
        this.previewEpoch = previewEpoch;
        this.baseRevision = baseRevision;
        this.positionUs = positionUs;
        this.project = project;
        this.restorePositionUs = restorePositionUs;
    }
}
