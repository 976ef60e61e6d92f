/*
 * Parses an 8-byte chunk header into an immutable pair of a four-byte type followed by an unsigned
 * 32-bit size.
 */
package unnamed;

public final class ChunkHeader {

    /** The type of the chunk. */
    public final int type;
    /** The size of the chunk. */
    public final long size;

    public ChunkHeader(long size, int type) {
        this.type = type;
        this.size = size;
    }

    public static ChunkHeader readHeader(ExtractorInput input, AtomReader scratch) throws java.io.IOException {
        input.readFully(scratch.data, 0, 8);
        scratch.setPosition(0);
        int type = scratch.readInt();
        // The size is read little-endian into a long, so values above 2147483647 stay positive.
        long size = scratch.readLittleEndianUnsignedInt();
        return new ChunkHeader(size, type);
    }
}
