/*
 * Immutable rectangle with value equality over its four doubles.
 */
package unnamed;

import java.util.Objects;

/**
 * A rectangle in frame-relative units (0..1 of the frame width and height): left x, top y,
 * width and height.
 */
public final class RelativeRect {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public RelativeRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeRect)) {
            return false;
        }
        RelativeRect that = (RelativeRect) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        return Double.compare(this.x, that.x) == 0 && Double.compare(this.y, that.y) == 0
                && Double.compare(this.width, that.width) == 0 && Double.compare(this.height, that.height) == 0;
    }

    @Override
    public final int hashCode() {
        // Boxing each double uses Double.hashCode, which follows the same bit-level rules as
        // Double.compare, so hashCode stays consistent with equals.
        return Objects.hash(this.x, this.y, this.width, this.height);
    }
}
