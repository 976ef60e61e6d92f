/*
 * Immutable metadata frame with content-based equality, so two frames with equal picture bytes
 * compare equal even when the arrays are different objects.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * An attached-picture metadata frame ("APIC"): MIME type, description, picture type (3 is the
 * front cover) and the picture bytes.
 */
public final class PictureFrame extends MetadataFrame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public PictureFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only an exact PictureFrame can be equal.
        if (other == null || other.getClass() != PictureFrame.class) {
            return false;
        }
        PictureFrame that = (PictureFrame) other;
        // Arrays.equals compares the picture bytes by content, not by reference.
        return this.pictureType == that.pictureType && Objects.equals(this.mimeType, that.mimeType) && Objects.equals(this.description, that.description) && Arrays.equals(this.pictureData, that.pictureData);
    }

    @Override
    public final int hashCode() {
        // Mixes the array's content hash into the hash of the other fields, so equal frames hash
        // alike.
        return Objects.hash(this.mimeType, this.description, this.pictureType) * 31 + Arrays.hashCode(this.pictureData);
    }

    @Override
    public final String toString() {
        // Leaves out the picture type and bytes.
        return this.id + ": mimeType=" + this.mimeType + ", description=" + this.description;
    }
}
