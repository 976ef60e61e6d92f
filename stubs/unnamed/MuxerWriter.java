// Stand-in for media3's MP4 muxer (the transformer's muxer, which no registry serves): holds the container writer it would write samples through.
package unnamed;

public final class MuxerWriter {
    public final ContainerWriter writer;
    public final long offset;
    /** Where write failures go. */
    public WriteSink sink;
    public boolean closed;

    public MuxerWriter(ContainerWriter writer, long offset) {
        this.writer = writer;
        this.offset = offset;
    }

    public void close() {
        // This only sets the flag, whereas media3's MP4 muxer also finishes writing the output
        // file on close.
        closed = true;
    }
}
