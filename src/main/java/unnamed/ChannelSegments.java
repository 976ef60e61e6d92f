/*
 * previous must not be null, because its sink is read so the new segment shares the same channel;
 * the last argument is always passed as 0.
 */
package unnamed;

/**
 * Segment creation of a buffered channel.
 */
public final class ChannelSegments {
    private ChannelSegments() {
    }

    /** The segment after previous: number id, linked to previous and sharing its channel. */
    public static CellSegment createSegment(long id, CellSegment previous) {
        return new CellSegment(id, previous, previous.sink, 0);
    }
}
