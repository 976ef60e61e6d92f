/*
 * Finds the source-video time behind a project position by scanning the segments in list order.
 */
package unnamed;

import java.util.List;

/**
 * Maps a project position to the source video time through the segment list: each segment shows
 * its source range at its output range, one to one (speed changes are not supported).
 */
public final class TimeMapping {
    public final List segments;

    public TimeMapping(List segments) {
        this.segments = segments;
    }

    /**
     * The source time shown at positionUs, truncated to the source timebase (ticks per second).
     * Throws IllegalArgumentException when no segment covers the position or its source range
     * ends before it.
     */
    public final long sourceTimeUs(long positionUs, long timebase) {
        for (Object item : this.segments) {
            Segment segment = (Segment) item;
            TimeInterval output = segment.outputRange;
            // Output ranges include their start and exclude their end, and the first segment that
            // covers the position wins, so when ranges overlap the earlier segment is used.
            if (positionUs < output.start || positionUs >= output.end) {
                continue;
            }
            TimeInterval source = segment.sourceRange;
            long sourceUs = source.start + (positionUs - output.start);
            // A position that maps past the end of the source stops the search and throws, without
            // trying later segments.
            if (sourceUs >= source.end) {
                break;
            }
            // Rounds down to whole timebase ticks and then back to microseconds; for example,
            // timebase 30 and sourceUs 1,050,000 give 31 ticks, then 1,033,333 us. multiplyExact
            // throws ArithmeticException on overflow.
            long ticks = Math.floorDiv(Math.multiplyExact(sourceUs, timebase), 1000000L);
            return Math.floorDiv(Math.multiplyExact(ticks, 1000000L), timebase);
        }
        throw new IllegalArgumentException("No segment covers " + positionUs);
    }
}
