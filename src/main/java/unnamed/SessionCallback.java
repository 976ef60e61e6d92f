/*
 * Implementations get the session's outcome as a map keyed by status.
 */
package unnamed;

import java.util.Map;

/** Receives the outcome of one capture dialog: {status: captured (with the selection) | cancelled | unavailable}. */
public interface SessionCallback {
    void complete(Map result);
}
