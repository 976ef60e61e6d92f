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

    MediaItemInfo2 getMediaItem();

    void setMediaItem(MediaItemInfo2 mediaItem);
}
