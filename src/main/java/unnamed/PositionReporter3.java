package unnamed;

/** Reports the playback position when asked. */
public interface PositionReporter3 {
    void reportPosition();
}
