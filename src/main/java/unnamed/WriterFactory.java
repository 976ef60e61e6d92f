/*
 * Supplies muxer writers for output paths, which may fail with SinkException, and resolves a layer
 * index to its LayerMapping.
 */
package unnamed;

/** Makes the writers that muxed output goes through, and maps layer indexes to their mappings. */
public interface WriterFactory {
    LayerMapping mapLevel(int layerIndex);

    MuxerWriter createWriter(String outputPath) throws SinkException;
}
