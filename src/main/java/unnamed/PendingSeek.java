/*
 * Immutable record of the seek in flight.
 */
package unnamed;

/**
 * The one seek waiting for its frame: the request and its reply, the grid position asked for and
 * the source frame time that must be presented to complete it.
 */
public final class PendingSeek {
    public final PositionListener envelope;
    public final ResultCallback callback;
    public final long requestedPositionUs;
    /**
     * A seek is done only when a presented frame's time matches this value, not when
     * requestedPositionUs is reached.
     */
    public final long expectedFrameUs;

    public PendingSeek(PositionListener envelope, ResultCallback callback, long requestedPositionUs, long expectedFrameUs) {
        this.envelope = envelope;
        this.callback = callback;
        this.requestedPositionUs = requestedPositionUs;
        this.expectedFrameUs = expectedFrameUs;
    }
}
