/*
 * Exposes a session's responseHeaders map as entries, the same map object; nextId is one static
 * AtomicLong shared by all instances.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SessionRegistry {
    public static final AtomicLong nextId = new AtomicLong();

    public final Map entries;

    public SessionRegistry(SourceSession session) {
        this.entries = session.responseHeaders;
    }
}
