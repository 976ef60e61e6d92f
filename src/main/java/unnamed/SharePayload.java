/*
 * Value describing content to share, with its MIME type, display name and an optional file;
 * equality and hashing cover all four fields.
 */
package unnamed;

import java.io.File;

public final class SharePayload {
    public final Cache content;
    public final String mimeType;
    public final String displayName;
    public final File file;

    /**
     * content, mimeType and displayName are checked for null here and throw NullPointerException
     * if missing, while file may be null.
     */
    public SharePayload(Cache content, String mimeType, String displayName, File file) {
        content.getClass();
        mimeType.getClass();
        displayName.getClass();
        this.content = content;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.file = file;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The check uses instanceof, but the class is final, so only SharePayload instances pass.
        if (!(obj instanceof SharePayload)) {
            return false;
        }
        SharePayload sharePayload = (SharePayload) obj;
        // All four fields are compared null-safely.
        if (!Equality.areEqual(this.content, sharePayload.content) || !Equality.areEqual(this.mimeType, sharePayload.mimeType) || !Equality.areEqual(this.displayName, sharePayload.displayName) || !Equality.areEqual(this.file, sharePayload.file)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null file adds 0; the other three fields are known to be non-null from the
        // constructor.
        return (this.file == null ? 0 : this.file.hashCode()) + HashUtils.combine(HashUtils.combine(this.content.hashCode() * 31, this.mimeType, 31), this.displayName, 31);
    }

    @Override
    public final String toString() {
        return "Payload(content=" + this.content + ", mimeType=" + this.mimeType + ", displayName=" + this.displayName + ", file=" + this.file + ")";
    }
}
