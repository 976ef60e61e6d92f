/*
 * A mutable holder that the decoder fills and reads. Every field is public, and with the empty
 * constructor each one starts at zero.
 */
package unnamed;

/**
 * What is known about an image before it is decoded: the stored (raw) size, the size after
 * rotation, the rotation from the container, and the rotation and EXIF orientation to apply to the
 * decoded bitmap.
 */
public class DecodeOptions {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
    public int rotationDegrees;
    public int orientation;

    public DecodeOptions() {
    }

    /**
     * Width and height start equal to the raw size and rotation stays zero, so a caller must swap
     * or set them when the frame is turned.
     */
    public DecodeOptions(int rawWidth, int rawHeight, int rotationDegrees, int orientation) {
        this.rawWidth = rawWidth;
        this.rawHeight = rawHeight;
        this.width = rawWidth;
        this.height = rawHeight;
        this.rotationDegrees = rotationDegrees;
        this.orientation = orientation;
    }
}
