/*
 * Immutable payload holding a capture frame rate and an SVC temporal layer count, with value
 * equality and a readable form.
 */
package unnamed;

/** Capture frame rate and SVC temporal layer count metadata. */
public final class FrameRateConfig implements CommandPayload {

  public final float captureFrameRate;
  public final int temporalLayerCount;

  public FrameRateConfig(float frameRate, int temporalLayerCount) {
    this.captureFrameRate = frameRate;
    this.temporalLayerCount = temporalLayerCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact-class check rejects null and other payload types before the cast.
    if (o == null || FrameRateConfig.class != o.getClass()) {
      return false;
    }
    FrameRateConfig that = (FrameRateConfig) o;
    // The rate is compared with ==, so only an exactly equal float matches.
    return this.captureFrameRate == that.captureFrameRate
        && this.temporalLayerCount == that.temporalLayerCount;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 17;
    // Standard 17/31 accumulation, using Float's own hash of the boxed rate.
    result = prime * result + Float.valueOf(captureFrameRate).hashCode();
    result = prime * result + temporalLayerCount;
    return result;
  }

  @Override
  public String toString() {
    return "smta: captureFrameRate="
        + captureFrameRate
        + ", svcTemporalLayerCount="
        + temporalLayerCount;
  }

}
