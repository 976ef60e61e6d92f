/*
 * Bundles the request, error code and details of one failure; every field is set once, and details
 * is stored as the map given.
 */
package unnamed;

import java.util.Map;

/** The failure of one share operation, kept so that a repeat of the same request reports it again. */
public final class CachedOutcome {
    public final Callback request;
    public final String code;
    public final Map details;

    public CachedOutcome(Callback request, String code, Map details) {
        this.request = request;
        this.code = code;
        this.details = details;
    }
}
