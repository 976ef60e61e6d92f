/*
 * Immutable width and height pair with value equality, hashing and a readable toString.
 */
package unnamed;

public final class ThumbnailSize {

    public final int width;
    public final int height;

    public ThumbnailSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ThumbnailSize)) return false;
        ThumbnailSize that = (ThumbnailSize)other;
        if (this.width != that.width) return false;
        if (this.height != that.height) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so 2 × 3 hashes to 2 × 31 + 3 = 65.
        int result = Integer.hashCode(this.width);
        result = result * 31 + Integer.hashCode(this.height);
        return result;
    }

    @Override
    public final String toString() {
        return "ThumbnailSize(width=" + this.width + ", height=" + this.height + ")";
    }
}
