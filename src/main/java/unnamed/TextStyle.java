/*
 * Immutable style values compared by value: the doubles through Double.compare and the color
 * through Objects.equals.
 */
package unnamed;

import java.util.Objects;

/**
 * How a text cue is drawn: text size and outline width as fractions of the frame height, and the
 * outline color (#RRGGBBAA).
 */
public final class TextStyle {
    public final double size;
    public final double outlineWidth;
    public final String outlineColor;

    public TextStyle(double size, double outlineWidth, String outlineColor) {
        this.size = size;
        this.outlineWidth = outlineWidth;
        this.outlineColor = outlineColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextStyle)) {
            return false;
        }
        TextStyle that = (TextStyle) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return Double.compare(this.size, that.size) == 0 && Double.compare(this.outlineWidth, that.outlineWidth) == 0
                && Objects.equals(this.outlineColor, that.outlineColor);
    }

    @Override
    public final int hashCode() {
        // Boxes the doubles, and Double.hashCode agrees with Double.compare's idea of equality, so
        // equal styles hash alike.
        return Objects.hash(this.size, this.outlineWidth, this.outlineColor);
    }
}
