package unnamed;

/**
 * Timestamps at a constant frame rate from startPositionUs up to (not including) endPositionUs:
 * frame i is at startPositionUs + i * 1e6 / frameRate, rounded to the nearest microsecond.
 */
public final class FrameWindow implements BitmapInfo {
    public final long startPositionUs;
    public final long endPositionUs;
    public final float frameRate;
    public final double framesDurationUs;
    public final int totalFrames;
    public int framesAdded;

    public FrameWindow(long startPositionUs, long endPositionUs, float frameRate) {
        if (!(endPositionUs > 0L && frameRate > 0f && startPositionUs >= 0L && startPositionUs < endPositionUs)) {
            throw new IllegalArgumentException();
        }
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
        this.frameRate = frameRate;
        this.framesDurationUs = 1000000.0 / frameRate;
        this.totalFrames = (int) Math.round((endPositionUs - startPositionUs) * (double) frameRate / 1000000.0);
    }

    @Override
    public final boolean hasNext() {
        return framesAdded < totalFrames;
    }

    @Override
    public final long next() {
        if (!hasNext()) {
            throw new IllegalStateException();
        }
        return startPositionUs + Math.round(framesDurationUs * framesAdded++);
    }
}
