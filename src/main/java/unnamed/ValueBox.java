/*
 * Immutable holder for two unsigned 32-bit box values, kept as longs so the whole unsigned range
 * fits without going negative.
 */
package unnamed;

/**
 * Muxer metadata of two unsigned 32-bit values written into a box (e.g. the creation and
 * modification times); offset is the first, size the second.
 */
public final class ValueBox implements CommandPayload {
    public final long offset;
    public final long size;

    public ValueBox(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }
}
