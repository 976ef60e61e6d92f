/*
 * The contract a player uses to drive one media period: prepare it with a callback, read track
 * groups once it is prepared, and select tracks to get sample streams. After that it can be
 * seeked, its buffer discarded and its loading continued as playback advances.
 */
package unnamed;


/**
 * A period of media being loaded for playback: prepared once, it exposes track groups; selecting
 * tracks gives sample streams; it loads ahead of the playback position on request.
 */
public interface MediaPeriod {
    void prepare(MediaPeriodCallback callback, long positionUs);

    void maybeThrowPrepareError();

    TrackGroupArray getTrackGroups();

    /**
     * The four arrays are supplied together for one selection call, and the method answers a
     * position.
     */
    long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                      boolean[] streamResetFlags, long positionUs);

    void discardBuffer();

    void discardBufferUntil(long positionUs);

    /** A position to discontinue to, or -9223372036854775807L (unset) when there is none. */
    long readDiscontinuity();

    long seekToUs(long positionUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    /** Long.MIN_VALUE when everything to the end is buffered. */
    long getBufferedPositionUs();

    /** Long.MIN_VALUE when loading has finished. */
    long getNextLoadPositionUs();

    boolean continueLoading(ReadRequest loadingInfo);

    boolean isLoading();

    void reevaluateBuffer(long positionUs);

    /** Tells the period where the media now ends; answers the end it accepted, or Long.MIN_VALUE. */
    default long updateEndPositionUs(long endPositionUs) {
        return Long.MIN_VALUE;
    }
}
