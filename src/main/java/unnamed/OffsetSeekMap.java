/*
 * Wraps a seek map so that seek points come from a second source, with their positions shifted by
 * a fixed offset.
 */
package unnamed;

public final class OffsetSeekMap extends ForwardingSeekMap {
    public final TimeOffset timing;
    public final RandomAccessSource delegate2;

    public OffsetSeekMap(TimeOffset timing, RandomAccessSource delegate, RandomAccessSource delegate2) {
        super(delegate);
        this.timing = timing;
        this.delegate2 = delegate2;
    }

    /**
     * Times are kept and only positions shift: a point at position 1000 with offsetUs 500 becomes
     * position 1500. The lookup goes to delegate2, not to the delegate given to the superclass.
     */
    @Override
    public final SeekPoints openAt(long timeUs) {
        SeekPoints seekPoints = this.delegate2.openAt(timeUs);
        PlaybackPosition playbackPosition = seekPoints.first;
        PlaybackPosition playbackPosition2 = seekPoints.second;
        return new SeekPoints(new PlaybackPosition(playbackPosition.timeUs, playbackPosition.position + this.timing.offsetUs), new PlaybackPosition(playbackPosition2.timeUs, playbackPosition2.position + this.timing.offsetUs));
    }
}
