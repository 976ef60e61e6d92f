package unnamed;

/**
 * Plain mutable holder for one timestamp reading, with no synchronization.
 */
public final class TimestampSnapshot {
  public long lastNanoTime;
  public long framePosition;
  public boolean hasTimestamp;
  public boolean isInitialized;
  public boolean isPaused;
}
