/*
 * An immutable width and height pair, with no checks on either value.
 */
package unnamed;

public final class FittedSize {
    public final int width;
    public final int height;

    public FittedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
