/*
 * An immutable value holding a rectangle in normalized coordinates; equality compares the exact
 * double values.
 */
package unnamed;

/**
 * A rectangle in normalized coordinates: x and y of the top-left corner, width and height (a
 * valid one lies within 0..1 on both axes).
 */
public final class Bounds {
    /** The largest index a bound may take. */
    public static final int LIMIT = Integer.MAX_VALUE;

    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public Bounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Bounds)) {
            return false;
        }
        Bounds that = (Bounds) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0
                && Double.compare(width, that.width) == 0 && Double.compare(height, that.height) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, through their bit patterns, so equal
        // bounds always hash alike.
        return java.util.Arrays.hashCode(new double[]{x, y, width, height});
    }

    @Override
    public String toString() {
        return "Bounds(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
