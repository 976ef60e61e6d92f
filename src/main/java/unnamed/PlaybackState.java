package unnamed;

public final class PlaybackState {
    public boolean prepared;
    public boolean ready;
    public boolean playing;
    public boolean ended;
    public boolean completed;
    public boolean failed;
    public boolean paused;

    // The same type also serves a looping sequence's playback (SingleTargetRunnable kind 1): the
    // current item's loader, the positions looped over with the current index and the completed
    // cycles, the duration of the current item, the factory that makes each item's loader and the
    // listener the loaders report to, and the first error.
    public boolean released;
    public boolean active;
    public long durationUs;
    public int index;
    public int cycles;
    public ColorTransfer positions;
    public FrameSizeController frameSizeController;
    public Object listener;
    public ItemLoader player;
    public ExportException error;

    /** The current item is done loading; the sequence counts as prepared. */
    public final void prepare() {
        this.prepared = true;
    }

    /** Keeps the first error and marks the playback failed. */
    public final void reportError(ExportException exception) {
        if (this.error == null) {
            this.error = exception;
        }
        this.failed = true;
    }

    /**
     * Order matters: failed overrides all. "ended" needs prepared, and completed counts only once
     * ready.
     */
    public final String describeStatus() {
        if (this.failed) {
            return "failed";
        }
        if (!this.prepared) {
            return "preparing";
        }
        if (this.ended || (this.completed && this.ready)) {
            return "ended";
        }
        if (!this.ready) {
            return "preparing";
        }
        if (this.playing) {
            return "playing";
        }
        if (this.paused) {
            return "paused";
        }
        return "ready";
    }
}
