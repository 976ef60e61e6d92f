/*
 * Unchecked exception for a playback stall that keeps kind and timeoutMs as public fields; the
 * message says buffering only for kind 1, so any other kind reads as playing.
 */
package unnamed;

/**
 * Playback made no progress: kind tells what was stuck (1 buffering, 2 playing), timeoutMs how long
 * it was watched without a change.
 */
public final class StalledPlaybackException extends IllegalStateException {
    public final int kind;
    public final int timeoutMs;

    public StalledPlaybackException(int kind, int timeoutMs) {
        super("Player stuck " + (kind == 1 ? "buffering" : "playing") + " and not making any progress after " + timeoutMs + " ms");
        this.kind = kind;
        this.timeoutMs = timeoutMs;
    }
}
