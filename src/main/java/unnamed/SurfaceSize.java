/*
 * Immutable pixel dimensions compared by value, with shared constants for an unknown size (-1 by
 * -1) and an empty one.
 */
package unnamed;

/**
 * The size of a surface in pixels.
 */
public final class SurfaceSize {
    public static final SurfaceSize UNKNOWN = new SurfaceSize(-1, -1);
    public static final SurfaceSize ZERO = new SurfaceSize(0, 0);

    public final int width;
    public final int height;

    public SurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SurfaceSize)) return false;
        SurfaceSize other = (SurfaceSize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height: 1920x1080 gives (1920 << 16) ^ 1080 =
        // 125830200, so swapped dimensions usually hash differently.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        // Prints, for example, 1920x1080; UNKNOWN prints -1x-1.
        return width + "x" + height;
    }
}
