// Stand-in for media3's Player.Listener (the player engine's event callbacks), which no registry serves; every callback is a no-op unless overridden.
package unnamed;

public interface PlaybackEventSource {
    default void onEvent(PlaybackEvent event) {
    }

    default void onError(PlaybackEvent error) {
    }

    default void onVideoSizeChanged(VideoSize size) {
    }

    default void onPlaybackStateChanged(int playbackState) {
    }

    /** The first frame after the output surface was set has been rendered into it. */
    default void onRenderedFirstFrame() {
    }

    /** One listener event with its payload and reason. */
    default void dispatch(Object payload, int reason) {
    }
}
