/*
 * Tests whether a metrics session id is the platform's none id.
 */
package unnamed;

import android.media.metrics.LogSessionId;

/** Checks on media metrics session ids. */
public final class SessionChecks {
    private SessionChecks() {
    }

    /** Whether id is the "no session" id. */
    public static boolean isNone(LogSessionId id) {
        // Calling equals on the constant means a null id gives false instead of throwing.
        return LogSessionId.LOG_SESSION_ID_NONE.equals(id);
    }

    public static boolean isNoneSession(LogSessionId id) {
        return isNone(id);
    }
}
