/*
 * An immutable rotation value.
 */
package unnamed;

/**
 * A clockwise rotation in degrees, 0 up to 360.
 */
public final class Degrees {
    public final float degrees;

    public Degrees(float degrees) {
        this.degrees = degrees;
    }

    /** Whether the rotation turns the frame on its side (90 or 270). */
    public boolean swapsDimensions() {
        // 90 and 270 give true, 0 and 180 give false. The float remainder also gives true for
        // angles such as 45.
        return degrees % 180 != 0;
    }
}
