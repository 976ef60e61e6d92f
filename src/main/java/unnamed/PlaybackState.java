package unnamed;

public final class PlaybackState {
    public boolean prepared;
    public boolean ready;
    public boolean playing;
    public boolean ended;
    public boolean completed;
    public boolean failed;
    public boolean paused;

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
