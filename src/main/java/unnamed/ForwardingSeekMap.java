package unnamed;

/**
 * Forwards every call to the wrapped source. Subclasses can change only getDuration and
 * getSeekPoints, the non-final methods.
 */
public abstract class ForwardingSeekMap implements RandomAccessSource {
    public final RandomAccessSource forwardingVideo;

    public ForwardingSeekMap(RandomAccessSource randomAccessSource) {
        this.forwardingVideo = randomAccessSource;
    }

    @Override
    public long getDuration() {
        return this.forwardingVideo.getDuration();
    }

    @Override
    public final boolean isSeekable() {
        return this.forwardingVideo.isSeekable();
    }

    @Override
    public final boolean isIndexed() {
        return this.forwardingVideo.isIndexed();
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        return this.forwardingVideo.getSeekPoints(timeUs);
    }
}
