/*
 * Converts stream timestamps into output microseconds. adjust takes 90 kHz values and initialize
 * takes microsecond values, and both share the offset and the last unadjusted time under the
 * object lock. The first sample that is not unset fixes timestampOffsetUs, unless reset chose no
 * offset. reset starts everything over with a new first-sample time.
 */
package unnamed;

/**
 * Turns 33-bit 90 kHz MPEG-TS timestamps into microseconds on a continuous timeline: wraparound
 * is undone relative to the last timestamp, and an offset (fixed by the first sample) maps the
 * stream onto firstSampleTimestampUs. Long.MAX_VALUE as first sample time means no offset.
 */
public final class TimestampAdjuster {
    public static final long MODE_NO_OFFSET = Long.MAX_VALUE;
    /**
     * 2^33, the number of distinct 33-bit PTS values.
     */
    private static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    private static final long UNSET = -9223372036854775807L;

    public long firstSampleTimestampUs;
    public long timestampOffsetUs;
    public long lastUnadjustedTimestampUs;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        reset(firstSampleTimestampUs);
    }

    public synchronized void reset(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
        // With MODE_NO_OFFSET the offset is 0 at once; otherwise it stays unset until the first
        // initialize call.
        this.timestampOffsetUs = firstSampleTimestampUs == MODE_NO_OFFSET ? 0 : UNSET;
        this.lastUnadjustedTimestampUs = UNSET;
    }

    /** Adjusts a 90 kHz timestamp to microseconds. */
    public synchronized long adjust(long pts90Khz) {
        if (pts90Khz == UNSET) {
            return UNSET;
        }
        if (lastUnadjustedTimestampUs != UNSET) {
            long lastPts = usToPts(lastUnadjustedTimestampUs);
            // Picks the wrap count that lies nearest the last PTS; for example, a last PTS of 2^33
            // + 100 gives count 1, so a new PTS of 200 is tried as 200 and as 2^33 + 200, and the
            // closer 2^33 + 200 is kept.
            long closestWrapCount = (lastPts + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
            long ptsWrapBelow = pts90Khz + (MAX_PTS_PLUS_ONE * (closestWrapCount - 1));
            long ptsWrapAbove = pts90Khz + (MAX_PTS_PLUS_ONE * closestWrapCount);
            pts90Khz = Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts) ? ptsWrapBelow : ptsWrapAbove;
        }
        return initialize(ptsToUs(pts90Khz));
    }

    public long toTimeUs(long pts90Khz) {
        return adjust(pts90Khz);
    }

    /** Adjusts a sample time in microseconds; the first one fixes the offset. */
    public synchronized long initialize(long timeUs) {
        if (timeUs == UNSET) {
            return UNSET;
        }
        if (timestampOffsetUs == UNSET) {
            // Chooses the offset so that this first sample lands exactly on
            // firstSampleTimestampUs, and later samples keep their spacing from it.
            timestampOffsetUs = firstSampleTimestampUs - timeUs;
        }
        // Keeps the unadjusted time so the next adjust can undo a wrap relative to it.
        lastUnadjustedTimestampUs = timeUs;
        return timeUs + timestampOffsetUs;
    }

    public static long ptsToUs(long pts) {
        // Integer division truncates, and pts * 1000000 overflows only above about 9.2e12 ticks,
        // far beyond 33 bits even after several wraps.
        return (pts * 1000000L) / 90000L;
    }

    public static long usToPts(long us) {
        return (us * 90000L) / 1000000L;
    }
}
