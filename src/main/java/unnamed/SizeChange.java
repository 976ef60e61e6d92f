/*
 * An immutable width and height pair; nothing here checks that either is positive.
 */
package unnamed;

/** A new output size, in pixels. */
public final class SizeChange {
    public final int width;
    public final int height;

    public SizeChange(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
