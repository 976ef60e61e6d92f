/*
 * An abstract RandomAccessSource that passes size, closed state, mark support and openAt to a
 * wrapped source. Subclasses may override size and openAt, while isClosed and supportsMark are
 * final and always delegate.
 */
package unnamed;

public abstract class ForwardingSeekMap implements RandomAccessSource {
    public final RandomAccessSource forwardingVideo;

    public ForwardingSeekMap(RandomAccessSource randomAccessSource) {
        this.forwardingVideo = randomAccessSource;
    }

    @Override
    public long size() {
        return this.forwardingVideo.size();
    }

    @Override
    public final boolean isClosed() {
        return this.forwardingVideo.isClosed();
    }

    @Override
    public final boolean supportsMark() {
        return this.forwardingVideo.supportsMark();
    }

    @Override
    public SeekPoints openAt(long timeUs) {
        return this.forwardingVideo.openAt(timeUs);
    }
}
