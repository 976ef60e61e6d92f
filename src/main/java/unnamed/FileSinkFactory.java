/*
 * Creates muxer writers that write to a file path and maps layer indices to container mappings.
 * Layer 2 and layer 1 get ContainerWriter's own mappings and every other index gets
 * LayerMapping.FALLBACK. Each writer chains a file output stream, an OutputStreamSink and a
 * ContainerWriter, and carries the current offset.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class FileSinkFactory implements WriterFactory {
  /**
   * Read at each createWriter call, so it must be set before a writer is created to take effect.
   */
  public long offset;

  @Override
  public final LayerMapping mapLevel(int layerIndex) {
    if (layerIndex == 2) {
      return ContainerWriter.layerTwoMapping;
    } else if (layerIndex == 1) {
      return ContainerWriter.layerOneMapping;
    }
    SettingsHolder settingsHolder = SourceSettings.current;
    return LayerMapping.FALLBACK;
  }

  @Override
  public final MuxerWriter createWriter(String outputPath) throws SinkException {
    FileOutputStream outputStream;
    try {
      outputStream = new FileOutputStream(outputPath);
    } catch (FileNotFoundException e) {
      // A path that cannot be opened is reported as SinkException with the original cause.
      throw new SinkException("Error creating file output stream", e);
    }
    OutputStreamSink fileOutputStreamSink = new OutputStreamSink(outputStream);
    ContainerWriter containerWriter = new ContainerWriter(fileOutputStreamSink);
    return new MuxerWriter(containerWriter, offset);
  }
}
