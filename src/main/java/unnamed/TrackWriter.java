package unnamed;

import java.nio.ByteBuffer;

/** Writer that receives tracks and their samples. */
public interface TrackWriter extends AutoCloseable {

  /**
   * Sets the listener. As an AutoCloseable, the writer can be closed by try-with-resources.
   */
  void setListener(CommandPayload listener);

  /** Adds a track for the given format and returns its index. */
  int addTrack(AudioSource format);

  /** Writes the given sample data on the track indexed by {@code trackIndex}. */
  void writeSample(int trackIndex, ByteBuffer data, SampleInfo info);
}
