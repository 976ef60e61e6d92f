/*
 * An immutable tuple of one session id and three indexes, fixed at construction.
 */
package unnamed;

/** One scheduled event: the session it belongs to, its window (-1 for none) and its stream and track. */
public final class EventRecord {
    public final int sessionId;
    /**
     * -1 stands for no window.
     */
    public final int windowIndex;
    public final int streamIndex;
    public final int trackIndex;

    public EventRecord(int sessionId, int windowIndex, int streamIndex, int trackIndex) {
        this.sessionId = sessionId;
        this.windowIndex = windowIndex;
        this.streamIndex = streamIndex;
        this.trackIndex = trackIndex;
    }
}
