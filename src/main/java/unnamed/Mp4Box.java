/*
 * Immutable record of one MP4 box's location, with helpers for where its body starts and where it
 * ends.
 */
package unnamed;

/**
 * An MP4 box read from a file: where it starts, its four-character type and its total size
 * (header included). The body starts after the 8-byte header.
 */
public final class Mp4Box {
    public final int offset;
    public final String type;
    public final int size;

    public Mp4Box(int offset, String type, int size) {
        this.offset = offset;
        this.type = type;
        this.size = size;
    }

    public int bodyStart() {
        // Assumes the 8-byte header; a box at offset 32 with size 100 has its body at 40 and ends
        // at 132.
        return offset + 8;
    }

    public int end() {
        return offset + size;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Mp4Box)) return false;
        Mp4Box other = (Mp4Box) obj;
        // Throws NullPointerException if this box's type is null.
        return offset == other.offset && type.equals(other.type) && size == other.size;
    }

    @Override
    public int hashCode() {
        return (offset * 31 + type.hashCode()) * 31 + size;
    }

    @Override
    public String toString() {
        return "Mp4Box(offset=" + offset + ", type=" + type + ", size=" + size + ")";
    }
}
