/*
 * Chooses a video size a codec supports for a MIME type. It tries the aligned request first, then
 * a series of smaller scaled sizes, then a size clamped to the codec's ranges.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Size;

/**
 * Finds the video size closest to a wanted one that a codec supports for a MIME type.
 */
public final class CodecSupport {
    /**
     * Tried in order from 95% down to a quarter, so the first hit is the largest supported size
     * among these factors.
     */
    private static final float[] REDUCTION_FACTORS = {
        0.95f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 2f / 3f, 0.6f, 0.55f, 0.5f, 0.4f, 1f / 3f, 0.25f
    };

    private CodecSupport() {}

    /**
     * The size aligned to the codec's alignment if supported; else the first supported size
     * scaled down by a growing factor; else the size clamped to the supported width and height
     * ranges keeping the aspect ratio. Null when none of these is supported.
     */
    public static Size findSize(MediaCodecInfo codecInfo, String mimeType, int width, int height) {
        MediaCodecInfo.VideoCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities();
        int widthAlignment = capabilities.getWidthAlignment();
        int heightAlignment = capabilities.getHeightAlignment();
        // Rounds each side to the nearest multiple of its alignment; for example, 1081 with
        // alignment 2 becomes 1082.
        int newWidth = align(width, widthAlignment);
        int newHeight = align(height, heightAlignment);
        if (isSizeSupported(capabilities, newWidth, newHeight)) {
            return new Size(newWidth, newHeight);
        }
        for (float factor : REDUCTION_FACTORS) {
            newWidth = align(Math.round(width * factor), widthAlignment);
            newHeight = align(Math.round(height * factor), heightAlignment);
            if (isSizeSupported(capabilities, newWidth, newHeight)) {
                return new Size(newWidth, newHeight);
            }
        }
        int clampedWidth = capabilities.getSupportedWidths().clamp(width);
        int clampedHeight;
        try {
            // The allowed heights depend on the width; the platform throws for a width it cannot
            // use, which ends the search with null.
            clampedHeight = capabilities.getSupportedHeightsFor(clampedWidth).clamp(height);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (clampedHeight != height) {
            // When the height was clamped, the width is rescaled by the same ratio to keep the
            // aspect ratio; for example, 1920x1200 clamped to height 1080 gives width 1728.
            clampedWidth = align((int) Math.round((double) clampedWidth * clampedHeight / height), widthAlignment);
            clampedHeight = align(clampedHeight, heightAlignment);
        }
        return isSizeSupported(capabilities, clampedWidth, clampedHeight) ? new Size(clampedWidth, clampedHeight) : null;
    }

    private static int align(int size, int alignment) {
        return Math.round((float) size / alignment) * alignment;
    }

    private static boolean isSizeSupported(MediaCodecInfo.VideoCapabilities capabilities, int width, int height) {
        try {
            // The platform throws for some inputs, and those sizes count as unsupported.
            return capabilities.isSizeSupported(width, height);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
