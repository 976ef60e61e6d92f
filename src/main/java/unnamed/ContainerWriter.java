/*
 * Passes every write and close straight through to the OutputStreamSink it was built with, and
 * exposes two shared LayerMapping constants built with 1 and 2.
 */
package unnamed;

import java.io.IOException;

/** Writes container data to a sink; the layer mappings for layers 1 and 2 are its own. */
public final class ContainerWriter {
    public static final LayerMapping layerOneMapping = new LayerMapping(1);
    public static final LayerMapping layerTwoMapping = new LayerMapping(2);

    public final OutputStreamSink sink;

    public ContainerWriter(OutputStreamSink sink) {
        this.sink = sink;
    }

    /**
     * Does no checks of its own, so offset and length reach the sink unchanged.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        sink.write(data, offset, length);
    }

    public void close() throws IOException {
        sink.close();
    }
}
