package unnamed;

/**
 * Decides what happens to a video frame from how early it is (microseconds; negative when late).
 */
public interface FrameDropPolicy {
    /** Whether to release the frame now even though it is early (e.g. nothing was shown for long). */
    boolean shouldForceRelease(long earlyUs, long elapsedSinceLastReleaseUs);

    /** Whether the frame is too late and should be dropped. */
    boolean shouldDropFrame(long earlyUs, long elapsedRealtimeUs, boolean isLastFrame);

    /** Whether the frame is so late that the decoder should skip to the next key frame. */
    boolean shouldIgnoreFrame(long earlyUs, long positionUs, long elapsedRealtimeUs, boolean isLastFrame,
                              boolean treatDroppedBuffersAsSkipped);
}
