/*
 * Carries the results of one export run as fields set once in the constructor; it computes nothing
 * itself.
 */
package unnamed;

/**
 * What the export runner reports about a finished run: its duration in milliseconds, the video
 * frames it wrote and the output video size.
 */
public final class TransformStats {
    public final long durationMs;
    public final int videoFrameCount;
    public final int width;
    public final int height;

    public TransformStats(long durationMs, int videoFrameCount, int width, int height) {
        this.durationMs = durationMs;
        this.videoFrameCount = videoFrameCount;
        this.width = width;
        this.height = height;
    }
}
