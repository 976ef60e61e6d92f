/*
 * Mutable holder filled in during one release decision; both times start at Long.MIN_VALUE + 1 and
 * startTime at null until set.
 */
package unnamed;

/**
 * The outputs of one frame release decision: how early the frame is (earlyUs) and when to release
 * it (releaseTimeNs), both unset until computed; and, for key-event timing, the time the release
 * started (startTime).
 */
public final class ReleaseTimes {
    public long earlyUs = -9223372036854775807L;
    public long releaseTimeNs = -9223372036854775807L;
    public Long startTime;
}
