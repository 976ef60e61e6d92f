/*
 * Tracks how regular frame timestamps are: the first two frames fix a reference interval, every
 * later interval is compared with it, and a 15-slot ring counts recent mismatches so isStable
 * answers in constant time.
 */
package unnamed;

import java.util.Arrays;

/**
 * Follows frame timestamps and checks whether frame intervals keep matching the first interval
 * (within 1 ms). It is stable once more than 15 frames were seen and none of the last 15 intervals
 * was off.
 */
public final class FrameIntervalWindow {
    private static final int RECENT_FRAMES = 15;
    private static final long MAX_MATCHING_DIFFERENCE_NS = 1000000L;

    public long firstTimestamp;
    public long firstDuration;
    public long lastTimestamp;
    /**
     * Counts the frames seen since the last reset, including the two that set the reference.
     */
    public long frameTotal;
    public long matchedFrames;
    public long matchedDuration;
    /** Ring of the last 15 frames; a slot is true when that frame's interval did not match. */
    public final boolean[] matches = new boolean[RECENT_FRAMES];
    /**
     * The number of true slots in matches, kept in step with them so isStable need not scan the
     * ring.
     */
    public int recentOffCount;

    public final void reset() {
        // firstTimestamp and lastTimestamp are left as they are; with frameTotal at 0 the next
        // frame overwrites both before either is read.
        frameTotal = 0L;
        matchedFrames = 0L;
        matchedDuration = 0L;
        recentOffCount = 0;
        Arrays.fill(matches, false);
    }

    public final boolean isStable() {
        // After 16 frames whose 14 compared intervals were all within 1 ms this is true; one
        // interval off by 2 ms keeps it false until its slot comes round again 15 frames later
        // with a matching interval.
        return frameTotal > RECENT_FRAMES && recentOffCount == 0;
    }

    public final void onNextFrame(long timestamp) {
        if (frameTotal == 0L) {
            firstTimestamp = timestamp;
        } else if (frameTotal == 1L) {
            // The second frame fixes the interval every later one is compared with.
            firstDuration = timestamp - firstTimestamp;
            matchedDuration = firstDuration;
            matchedFrames = 1L;
        } else {
            long duration = timestamp - lastTimestamp;
            // frameTotal rises by one each frame, so slot cycles through 0 to 14 and overwrites
            // the entry from 15 frames earlier.
            int slot = (int) (frameTotal % RECENT_FRAMES);
            // With a reference of 33,333,333 ns, an interval of 34,000,000 differs by 666,667 and
            // matches, while 35,000,000 differs by 1,666,667 and does not.
            if (Math.abs(duration - firstDuration) <= MAX_MATCHING_DIFFERENCE_NS) {
                matchedFrames++;
                matchedDuration += duration;
                if (matches[slot]) {
                    matches[slot] = false;
                    recentOffCount--;
                }
            } else if (!matches[slot]) {
                matches[slot] = true;
                recentOffCount++;
            }
        }
        frameTotal++;
        lastTimestamp = timestamp;
    }
}
