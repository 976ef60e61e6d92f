package unnamed;

/**
 * Receives a tracked playback item together with its lifecycle event.
 */
public interface ResultCallback2 {
    void onResult(PlaybackTracked playbackTracked, LifecycleEvent lifecycleEvent);
}
