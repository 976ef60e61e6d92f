package unnamed;

/**
 * Always reports -1 as the data end position, time 0 for any position, and average bitrate
 * Integer.MIN_VALUE + 1.
 */
public final class UnsetDurationSource extends MultiKindSeekMap implements Mp3Seeker {
    
    @Override // unnamed.Mp3Seeker
    public final long getDataEndPosition() {
        return -1L;
    }

    public UnsetDurationSource(long value) {
        super(value);
    }

    @Override // unnamed.Mp3Seeker
    public final long getTimeUs(long value) {
        return 0L;
    }

    @Override // unnamed.Mp3Seeker
    public final int getAverageBitrate() {
        return -2147483647;
    }
}
