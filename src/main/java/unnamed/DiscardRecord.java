/*
 * An immutable value whose five fields are each set once in the constructor. Only
 * restorePositionUs is marked as microseconds; epoch and baseRevision are stored exactly as given.
 */
package unnamed;

/**
 * A discard being restored: the released draft's names, the epoch the discard quoted (the draft's
 * origin epoch), its base revision and the pre-draft position shown again.
 */
public final class DiscardRecord {
    public final String draftId;
    public final String handle;
    public final long epoch;
    public final long baseRevision;
    public final long restorePositionUs;

    public DiscardRecord(String draftId, String handle, long epoch, long baseRevision, long restorePositionUs) {
        this.draftId = draftId;
        this.handle = handle;
        this.epoch = epoch;
        this.baseRevision = baseRevision;
        this.restorePositionUs = restorePositionUs;
    }
}
