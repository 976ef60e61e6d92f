/*
 * Records one staging reservation; every field except completing is fixed at construction.
 */
package unnamed;

import java.io.File;

/**
 * A download staging reservation: its token id, the staging file the caller writes, the slot kind
 * (1 = V1 source download, 2 = V2 with a deadline), the byte limit and the deadline.
 */
public final class CancelToken {
    public final String id;
    public final String token;
    public final File file;
    public final int kind;
    public final long limitBytes;
    public final Long maxBytes;
    public final long timeoutMs;
    public final long startNanos;
    public boolean completing;

    public CancelToken(String id, File file, int kind, long limitBytes, long timeoutMs) {
        this.id = id;
        // token repeats id, and maxBytes is the boxed limitBytes, so each value can be read under
        // either name.
        this.token = id;
        this.file = file;
        this.kind = kind;
        this.limitBytes = limitBytes;
        this.maxBytes = limitBytes;
        this.timeoutMs = timeoutMs;
        // nanoTime is monotonic, so elapsed time since the reservation, checked against timeoutMs,
        // does not shift when the wall clock changes.
        this.startNanos = System.nanoTime();
    }
}
