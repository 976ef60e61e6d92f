/*
 * Signals a clipping request the media cannot meet, keeping the numeric reason for callers and a
 * readable message.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when media cannot be clipped as asked: 0 invalid period count, 1 not seekable to the
 * start, 2 start after end.
 */
public final class LoadError extends IOException {
    public final int reason;

    public LoadError(int reason) {
        // For example, reason 2 gives "Illegal clipping: start exceeds end", and any value other
        // than 0, 1 or 2 reads "unknown".
        super("Illegal clipping: " + (reason == 0 ? "invalid period count" : reason == 1 ? "not seekable to start" : reason == 2 ? "start exceeds end" : "unknown"));
        this.reason = reason;
    }
}
