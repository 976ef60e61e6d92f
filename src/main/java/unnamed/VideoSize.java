/*
 * Immutable frame-size value with value equality: two sizes are equal when width, height and pixel
 * aspect ratio all match. The two-argument constructor assumes square pixels (ratio 1).
 */
package unnamed;

/**
 * The size of decoded video frames in pixels and their pixel aspect ratio. UNKNOWN is 0x0.
 */
public final class VideoSize {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height) {
        this(width, height, 1f);
    }

    public VideoSize(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VideoSize)) return false;
        VideoSize other = (VideoSize) obj;
        return width == other.width && height == other.height && pixelWidthHeightRatio == other.pixelWidthHeightRatio;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual multiply-by-31 scheme so equal sizes hash
        // alike; the ratio enters through its raw float bits.
        int result = 7;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + Float.floatToRawIntBits(pixelWidthHeightRatio);
        return result;
    }
}
