/*
 * An immutable holder of MP4 video-track timing values, set once by the constructor and exposed as
 * public final fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The timing of the video track of an MP4 file: its track id, the movie and media timescales,
 * the track duration in movie ticks (mediaEndpoint), the media duration, the edit (duration and
 * media time; null without an edit list), the sample count, the decode-time and composition
 * tables, and which timing the track uses.
 */
public final class MediaFile {
    public final long identity;
    public final long movieTimescale;
    /**
     * mediaEndpoint counts movieTimescale ticks; for example 90000 ticks at a movie timescale of
     * 1000 is 90 seconds.
     */
    public final long mediaEndpoint;
    public final long mediaTimescale;
    public final long mediaDuration;
    /**
     * Both edit values are boxed so that null can mean no edit list, so check for null before
     * unboxing.
     */
    public final Long editDuration;
    public final Long editSegmentDuration;
    public final int sampleCount;
    /**
     * The constructor stores both tables by reference as given and does not check them.
     */
    public final ArrayList decodeTimeEntries;
    public final List compositionEntries;
    public final TimingMode timingMode;

    public MediaFile(long identity, long movieTimescale, long mediaEndpoint, long mediaTimescale, long mediaDuration,
                     Long editDuration, Long editSegmentDuration, int sampleCount, ArrayList decodeTimeEntries,
                     List compositionEntries, TimingMode timingMode) {
        this.identity = identity;
        this.movieTimescale = movieTimescale;
        this.mediaEndpoint = mediaEndpoint;
        this.mediaTimescale = mediaTimescale;
        this.mediaDuration = mediaDuration;
        this.editDuration = editDuration;
        this.editSegmentDuration = editSegmentDuration;
        this.sampleCount = sampleCount;
        this.decodeTimeEntries = decodeTimeEntries;
        this.compositionEntries = compositionEntries;
        this.timingMode = timingMode;
    }
}
