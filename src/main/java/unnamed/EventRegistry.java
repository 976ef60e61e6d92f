/*
 * A single process-wide map; LinkedHashMap keeps insertion order but is not synchronized, so
 * callers hold the EventRegistry class lock.
 */
package unnamed;

import java.util.LinkedHashMap;

/** The registered event entries, shared; guarded by the EventRegistry class lock. */
public final class EventRegistry {
    public static final LinkedHashMap entries = new LinkedHashMap();

    private EventRegistry() {
    }
}
