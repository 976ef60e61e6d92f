/*
 * Turns one download's progress snapshot into a progress event for the pool's current sink. The
 * path and byte count are fixed when the update is built. The sink and the closed flag are read
 * only when run executes, so an update that runs after close is dropped and one that runs after a
 * sink change reaches the newer sink.
 */
package unnamed;

import java.util.LinkedHashMap;

/** Posted to the main thread as a download advances: tells the pool's progress sink the bytes so far. */
public final class ProgressUpdate implements Runnable {
    public final ConnectionPool pool;
    public final String path;
    public final long bytesRead;
    public final int kind;

    public ProgressUpdate(ConnectionPool pool, String path, long bytesRead, int kind) {
        this.pool = pool;
        this.path = path;
        this.bytesRead = bytesRead;
        this.kind = kind;
    }

    @Override
    public void run() {
        BillingListener sink = pool.current;
        if (sink == null || pool.closed.get()) {
            return;
        }
        // Insertion order keeps the keys as type, path, then bytesReceived.
        LinkedHashMap<String, Object> event = new LinkedHashMap<>();
        event.put("type", "progress");
        event.put("path", path);
        event.put("bytesReceived", bytesRead);
        sink.success(event);
    }
}
