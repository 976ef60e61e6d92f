package unnamed;

/** Reports the playback position when asked. */
public interface PositionReporter4 {
    void reportPosition();
}
