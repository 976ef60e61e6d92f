/*
 * Immutable envelope built per call; header gives its identifying fields as a new ordered map that
 * replies and events extend with their own entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request envelope of one preview-session call: the method name, the session and request it
 * belongs to, the project and revision it addresses, and the method's own parameters. Replies and
 * events start from its header.
 */
public final class PositionListener {
    public final String method;
    public final String sessionId;
    public final String requestId;
    public final String projectId;
    public final long revision;
    /**
     * Kept as given, without a copy, so later changes to the passed map show here.
     */
    public final Map params;

    public PositionListener(String method, String sessionId, String requestId, String projectId, long revision, Map params) {
        this.method = method;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.projectId = projectId;
        this.revision = revision;
        this.params = params;
    }

    /**
     * The fields every reply and event repeats so the caller can match it to its request. A
     * fresh map each time, since callers merge into it.
     */
    public final Map header() {
        // A LinkedHashMap keeps the order sessionId, requestId, projectId, revision; null ids go
        // in as null values.
        LinkedHashMap header = new LinkedHashMap();
        header.put("sessionId", this.sessionId);
        header.put("requestId", this.requestId);
        header.put("projectId", this.projectId);
        // revision is autoboxed to Long.
        header.put("revision", this.revision);
        return header;
    }
}
