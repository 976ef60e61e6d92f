package unnamed;

/**
 * Implemented by objects that hand out a TrackerHandle.
 */
public interface PlaybackTracked {

  /** Returns the {@link TrackerHandle} linked to this object. */
  TrackerHandle getTracker();
}
