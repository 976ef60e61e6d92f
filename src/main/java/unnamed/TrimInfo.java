/*
 * Records an AAC track's edit as an immutable value that computes nothing. A tick count means time
 * only with its timescale: editDuration counts movieTimescale ticks and mediaDuration counts
 * mediaTimescale ticks. For example, editDuration 88200 at movieTimescale 44100 spans 2 s, which
 * editDurationUs holds as 2000000.
 */
package unnamed;

/**
 * The edit found on an AAC track: the track, the movie timescale and edit duration in it, the
 * media timescale and length, the sample count, the edit and media durations in microseconds, and
 * the padding samples the edit cuts off.
 */
public final class TrimInfo {
    public final long trackId;
    public final long movieTimescale;
    public final long editDuration;
    public final long mediaTimescale;
    public final long mediaDuration;
    public final int sampleCount;
    public final long editDurationUs;
    public final long mediaDurationUs;
    /**
     * Counted in samples, not ticks or microseconds.
     */
    public final int paddingSamples;

    public TrimInfo(long trackId, long movieTimescale, long editDuration, long mediaTimescale, long mediaDuration,
            int sampleCount, long editDurationUs, long mediaDurationUs, int paddingSamples) {
        this.trackId = trackId;
        this.movieTimescale = movieTimescale;
        this.editDuration = editDuration;
        this.mediaTimescale = mediaTimescale;
        this.mediaDuration = mediaDuration;
        this.sampleCount = sampleCount;
        this.editDurationUs = editDurationUs;
        this.mediaDurationUs = mediaDurationUs;
        this.paddingSamples = paddingSamples;
    }
}
