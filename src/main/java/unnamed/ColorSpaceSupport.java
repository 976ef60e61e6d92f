/*
 * Returns the platform's named sRGB ColorSpace for code that picks the conversion target for
 * decoded images.
 */
package unnamed;

import android.graphics.ColorSpace;

/** The color space decoded images are converted to. */
public final class ColorSpaceSupport {
    private ColorSpaceSupport() {
    }

    /** sRGB, the color space the rest of the pipeline expects. */
    public static ColorSpace targetColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
