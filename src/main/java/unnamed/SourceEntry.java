/*
 * payload is fixed at construction. result and failure start as null and stay null until something
 * assigns them, so a null result on its own does not mean the entry failed.
 */
package unnamed;

import java.util.Map;

/** A handoff ledger entry: the share payload, then its result or failure once finished. */
public final class SourceEntry {
    public final SourceSharePayload payload;
    public Map result;
    public ErrorInfo failure;

    public SourceEntry(SourceSharePayload payload) {
        this.payload = payload;
    }
}
