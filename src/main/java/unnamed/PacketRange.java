/*
 * Immutable value pairing an offset with a size. Equality needs both to match, and the hash is
 * size plus 31 times the offset's hash. toString labels it Mp4AacPacketRange.
 */
package unnamed;

public final class PacketRange {
    public final int size;
    public final long offset;

    public PacketRange(long offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PacketRange)) {
            return false;
        }
        PacketRange packetRange = (PacketRange) obj;
        return this.offset == packetRange.offset && this.size == packetRange.size;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.size) + (Long.hashCode(this.offset) * 31);
    }

    @Override
    public final String toString() {
        return "Mp4AacPacketRange(offset=" + this.offset + ", size=" + this.size + ")";
    }
}
