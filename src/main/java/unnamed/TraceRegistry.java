/*
 * Keeps a static map of traces beside a synchronized logEvent that takes the class lock and
 * returns without touching the map.
 */
package unnamed;

import java.util.LinkedHashMap;

/** Debug traces by name; guarded by the TraceRegistry class lock. Tracing is off, so it stays empty. */
public final class TraceRegistry {
    /**
     * A raw LinkedHashMap, so anything added would be kept in insertion order.
     */
    public static final LinkedHashMap TRACES = new LinkedHashMap();

    private TraceRegistry() {
    }

    /** Records a trace event (here: end of the current input stream); with tracing off nothing is kept. */
    public static synchronized void logEvent() {
    }
}
