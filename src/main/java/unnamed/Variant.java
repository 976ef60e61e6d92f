/*
 * Mutable value holder for one side-loaded subtitle track. The no-argument constructor leaves
 * every reference null and both flag fields at 0, while the full constructor fills all seven
 * fields.
 */
package unnamed;

import android.net.Uri;

/**
 * A side-loaded subtitle track of a media item: its URI, MIME type, language, flags, label and id.
 */
public final class Variant {
    public Uri uri;
    public String mimeType;
    public String language;
    public int selectionFlags;
    public int roleFlags;
    public String label;
    public String id;

    public Variant() {
    }

    public Variant(Uri uri, String mimeType, String language, int selectionFlags, int roleFlags, String label, String id) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.language = language;
        this.selectionFlags = selectionFlags;
        this.roleFlags = roleFlags;
        this.label = label;
        this.id = id;
    }
}
