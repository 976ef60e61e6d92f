/*
 * Answers seeks by mapping the requested time through a timeline, then turning it into a source
 * offset with TimeScaler using the data range and the first and last frame times. The reported
 * size is the duration.
 */
package unnamed;

public final class TimeMappedSeekMap implements RandomAccessSource {

    public final TimeMapper timeline;
    public final long durationUs;
    public final long dataStart;
    public final long dataEnd;
    public final long firstFrameUs;
    public final long lastFrameUs;

    @Override
    public boolean isClosed() {
        return true;
    }

    public TimeMappedSeekMap(TimeMapper timeline, long durationUs, long dataStart, long dataEnd,
                      long firstFrameUs, long lastFrameUs) {
        this.timeline = timeline;
        this.durationUs = durationUs;
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
        this.firstFrameUs = firstFrameUs;
        this.lastFrameUs = lastFrameUs;
    }

    @Override
    public long size() {
        return this.durationUs;
    }

    @Override
    public SeekPoints openAt(long timeUs) {
        // The mapped time is used only to compute the offset; the seek point keeps the caller's
        // original time.
        long projectedUs = this.timeline.mapTime(timeUs);
        long sourceOffset = TimeScaler.scale(
            projectedUs,
            0L,
            this.dataStart,
            this.dataEnd,
            this.firstFrameUs,
            this.lastFrameUs
        );
        PlaybackPosition seekPoint = new PlaybackPosition(timeUs, sourceOffset);
        // The start and end points are the same object, so callers get one exact seek target
        // rather than a pair that brackets the time.
        return new SeekPoints(seekPoint, seekPoint);
    }
}
