/*
 * A Kotlin one-argument function whose behavior is fixed by the mode set at construction. Modes 0
 * and 1 handle an AssetException from a failed draft preview on a PreviewSession, and mode 2
 * checks disk space during a file copy. The fields hold different types depending on which
 * constructor ran, and every branch returns kotlin.Unit.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class DraftRestoreCallback implements Function1 {
    public final int mode;
    public final Object owner;
    public final Object snapshot;
    public final Object draft;
    public final Object file;
    public final long offset;
    /**
     * Expects mode 0 or 1; any other value would select the default branch, which needs a
     * DeadlineCall owner.
     */
    public DraftRestoreCallback(PreviewSession draftState, PositionListener sequence, ResultCallback completion, DraftRecord profile, long raw, int mode) {
        this.mode = mode;
        this.owner = draftState;
        this.snapshot = sequence;
        this.draft = completion;
        this.file = profile;
        this.offset = raw;
    }
    /**
     * Always uses mode 2; draft holds the file whose length is read, and file the directory whose
     * usable space is checked.
     */
    public DraftRestoreCallback(DeadlineCall completion, SourceResourcePolicy draftState, File outputBytes, long draft, File file) {
        this.mode = 2;
        this.owner = completion;
        this.snapshot = draftState;
        this.draft = outputBytes;
        this.offset = draft;
        this.file = file;
    }
    @Override
    public Object invoke(Object other) {
        int mode = this.mode;
        Object object = this.snapshot;
        Object owningClass = this.owner;
        Object someTimestamp = this.file;
        long input = this.offset;
        Object party = this.draft;
        kotlin.Unit instance = kotlin.Unit.INSTANCE;
        // The mode chosen at construction decides which callback this instance acts as.
        switch (mode) {
            // Preview restoration also failed, so the session is marked unavailable and the error,
            // wrapping the failure detail, is sent with the draft payload at offset.
            case 0: {
                AssetException t = (AssetException)other;
                ((PreviewSession)owningClass).playbackState.markUnavailable();
                ((PreviewSession)owningClass).state = "preview_unavailable";
                ((PreviewSession)owningClass).sendError((PositionListener)object, (ResultCallback)party, new AssetException("preview_unavailable", HashUtils.concat("Draft failed and real restoration failed: ", t.detail), true), PreviewSession.draftPayload((DraftRecord)someTimestamp, input));
                return instance;
            }
            case 1: {
                AssetException error = (AssetException)other;
                ((PreviewSession)owningClass).restoreAfterDraftFailure((PositionListener)object, (ResultCallback)party, (DraftRecord)someTimestamp, input, error);
                return instance;
            }
            default: {
                // The argument is an Integer byte count, unboxed and widened to long.
                long phaseMs = (Integer)other;
                ((DeadlineCall)owningClass).invoke();
                SourceResourcePolicy policy = (SourceResourcePolicy)object;
                File chunkDirectory = (File)party;
                long availableBytes = chunkDirectory.length();
                long stored = (long)phaseMs;
                File directory = (File)someTimestamp;
                long usableSpace = directory.getUsableSpace();
                // E.g. a 1,000-byte file and a count of 500 check 1,500 bytes against offset and
                // the directory's usable space; a positive count also checks the copy against
                // offset plus the current length.
                policy.checkSpace(availableBytes + stored, input, usableSpace);
                if (phaseMs > 0) {
                    long complete = input + chunkDirectory.length();
                    policy.checkCopySpace(stored, complete, directory.getUsableSpace());
                    return instance;
                }
                return instance;
            }
        }
    }
}
