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
  /**
   * The preview's draw state for one presented frame: the playback generation it belongs to,
   * whether the texture is attached and the frame ready, whether its draw was reported already,
   * and the frame serial.
   */
  public long generation;
  public boolean attached;
  public boolean frameReady;
  public boolean drawReported;
  public long serial;
}
