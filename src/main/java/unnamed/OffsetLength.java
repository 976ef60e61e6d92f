/*
 * Pairs a long offset with an int length, so offsets can go past the int range while lengths
 * cannot.
 */
package unnamed;

public final class OffsetLength {
    public final long offset;
    public final int length;

    public OffsetLength(long offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
