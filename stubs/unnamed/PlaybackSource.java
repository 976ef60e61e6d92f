// Stand-in for the media3 engine's player/media-source view that the queue tracker and the masking media source read (Player and MediaSource members), which no registry serves.
package unnamed;

public interface PlaybackSource {
    // The player's current position in its timeline.
    StreamState timeline();

    int periodIndex();

    boolean playingAd();

    int adGroup();

    int adIndex();

    long contentPosition();

    // The media source's view of its content.
    boolean isSingleWindow();

    StreamState getInitialState();

    MediaItem getMediaItem();

    void setMediaItem(MediaItem mediaItem);

    // The source's periods, as a wrapping source asks its child for them.
    StreamState initialState();

    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    void releasePeriod(MediaPeriod mediaPeriod);

    PeriodHandle createPart(MediaPeriodId key, BufferPool pool, long position);

    void releasePart(PeriodHandle part);
}
