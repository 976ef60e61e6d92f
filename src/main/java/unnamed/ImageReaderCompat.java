/*
 * Sets up an ImageReader.Builder in steps. Callers check the API level with ensureBuilderSupport
 * first, then create the builder and apply max images, format and usage to it. Each helper touches
 * only its own setting.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;

/**
 * The API 33+ ImageReader.Builder setup of a platform-view render target: up to 4 images of the
 * private format, sampled by the GPU.
 */
public final class ImageReaderCompat {
    /**
     * The most images the reader may hold acquired at once; acquiring beyond this fails.
     */
    public static final int MAX_IMAGES = 4;

    private ImageReaderCompat() {
    }

    /** ImageReader.Builder exists from API 33 on. */
    public static void ensureBuilderSupport() {
        // Must run before newBuilder, which needs API 33.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            throw new UnsupportedOperationException("ImageReader.Builder requires API 33+");
        }
    }

    public static ImageReader.Builder newBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void applyMaxImages(ImageReader.Builder builder) {
        builder.setMaxImages(MAX_IMAGES);
    }

    public static void applyImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void applyUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }
}
