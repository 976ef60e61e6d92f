/*
 * Snapshot of a file's length and modification time, compared later through matches.
 */
package unnamed;

import java.io.File;

/**
 * A file's length and modification time, to notice when it changes.
 */
public final class FileIdentity {
    public final long length;
    public final long lastModified;

    public FileIdentity(long length, long lastModified) {
        this.length = length;
        this.lastModified = lastModified;
    }

    /** Whether file still has this length and modification time. */
    public boolean matches(File file) {
        // A directory or a missing file fails isFile and never matches; a 1024-byte file whose
        // modification time changed fails as well.
        return file.isFile() && file.length() == length && file.lastModified() == lastModified;
    }
}
