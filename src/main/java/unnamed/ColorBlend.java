/*
 * Combines two ARGB colors by source-over compositing, using the Android Color helpers and integer
 * arithmetic, so results are truncated rather than rounded.
 */
package unnamed;

import android.graphics.Color;

/** Source-over blending of two ARGB colors. */
public final class ColorBlend {
    private ColorBlend() {
    }

    /** The color seen when foreground is drawn over background, alpha included. */
    public static int composite(int foreground, int background) {
        int foregroundAlpha = Color.alpha(foreground);
        int backgroundAlpha = Color.alpha(background);
        // Example: foreground 0x80FF0000 drawn over opaque white gives alpha 255, red 255, and
        // green and blue 127, that is 0xFFFF7F7F.
        int alpha = 0xFF - (0xFF - backgroundAlpha) * (0xFF - foregroundAlpha) / 0xFF;
        return Color.argb(alpha,
                component(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha),
                component(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha),
                component(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    private static int component(int foreground, int foregroundAlpha, int background, int backgroundAlpha, int alpha) {
        // Alpha is 0 only when both colors are fully transparent; returning 0 there avoids
        // dividing by zero.
        if (alpha == 0) {
            return 0;
        }
        return (0xFF * foreground * foregroundAlpha + background * backgroundAlpha * (0xFF - foregroundAlpha)) / (alpha * 0xFF);
    }
}
