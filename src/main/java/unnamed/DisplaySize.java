/*
 * An immutable width and height compared by value.
 */
package unnamed;

/**
 * The size a video is displayed at, after rotation.
 */
public final class DisplaySize {
    public final int width;
    public final int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DisplaySize)) return false;
        DisplaySize other = (DisplaySize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 1920x1080 hashes to 31*1920+1080 = 60600. Equal sizes always hash alike.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // Prints as, for example, "1920x1080".
        return width + "x" + height;
    }
}
