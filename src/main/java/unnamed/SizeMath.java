/*
 * A size that already fits is returned unchanged; otherwise both sides are multiplied by one scale
 * factor and rounded.
 */
package unnamed;

/** Scales a size down, keeping its aspect ratio, to fit a bounding box; never scales up. */
public final class SizeMath {
    private SizeMath() {
    }

    public static FittedSize fitWithin(int width, int height, int maxWidth, int maxHeight) {
        if (width <= maxWidth && height <= maxHeight) {
            return new FittedSize(width, height);
        }
        // The tighter ratio wins: 4000x3000 into 1920x1080 gives min(0.48, 0.36) = 0.36, so
        // 1440x1080.
        double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
        // Rounding can reach 0 for a very thin size, so each side is clamped to at least 1.
        int fittedWidth = Math.max(1, (int) Math.round(width * scale));
        int fittedHeight = Math.max(1, (int) Math.round(height * scale));
        return new FittedSize(fittedWidth, fittedHeight);
    }
}
