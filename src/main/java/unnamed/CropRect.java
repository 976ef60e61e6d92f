/*
 * Immutable rectangle in normalized frame coordinates. The constructor stores the four values as
 * given, without checking that they lie in 0..1.
 */
package unnamed;

/**
 * A crop of the frame in normalized coordinates: left and top edges, width and height (0..1).
 */
public final class CropRect {
    public final double left;
    public final double top;
    public final double width;
    public final double height;

    public CropRect(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
