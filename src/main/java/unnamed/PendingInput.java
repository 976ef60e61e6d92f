/*
 * Immutable grouping of an input frame's session, payload and buffer.
 */
package unnamed;

/** An input frame waiting in its slot: its session, listener and timestamp, and the buffer it gets. */
public final class PendingInput {
    public final PlaybackSession session;
    public final TimestampedPayload payload;
    public final BufferHolder buffer;

    public PendingInput(PlaybackSession session, TimestampedPayload payload, BufferHolder buffer) {
        this.session = session;
        this.payload = payload;
        this.buffer = buffer;
    }
}
