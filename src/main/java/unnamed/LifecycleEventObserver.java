package unnamed;

/**
 * Receives a tracked playback item together with its lifecycle event.
 */
public interface LifecycleEventObserver {
    void onStateChanged(PlaybackTracked playbackTracked, LifecycleEvent lifecycleEvent);
}
