/*
 * Per-download state shared between threads: the atomic flag lets another thread cancel the
 * download, and the volatile field makes the live connection visible to other threads.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/** One running module download: its cancel flag and the connection currently open. */
public final class ConnectionEntry {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public volatile HttpURLConnection connection;
}
