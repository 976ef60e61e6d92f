/*
 * Manages per-source marker files under source_hidden: markerFile validates the id and resolves
 * the path, and markHidden creates the marker. Both methods lock the instance, so markHidden's
 * call into markerFile re-enters the lock it already holds.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hidden-source markers: an archived source keeps a marker file named after its sourceId, and the
 * library listings leave out every source that has one. Markers live in "source_hidden" under
 * the files directory; their creation is synced so an archive survives a crash.
 */
public final class FileLockStore {
    public final File root;
    public final int kind;

    public FileLockStore(File filesDir, int kind) {
        this.root = new File(filesDir, "source_hidden");
        this.kind = kind;
    }

    /** The marker file of a source; with create, the marker directory is made if missing. */
    public final synchronized File markerFile(String sourceId, boolean create) {
        // The id is checked against the pattern before any path is built, so an invalid id fails
        // with invalid_argument and no file is touched.
        if (!MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)) {
            throw new AssetException("invalid_argument", "Invalid source identity", false);
        }
        // If the directory is still absent after mkdirs, the call fails with io_error; an existing
        // directory skips mkdirs.
        if (create && !root.isDirectory() && !root.mkdirs()) {
            throw new AssetException("io_error", "Cannot create source visibility directory", false);
        }
        return new File(root, sourceId + ".hidden");
    }

    /** Hides the source from the library; hiding a hidden source again changes nothing. */
    public final synchronized void markHidden(String sourceId) {
        File marker = markerFile(sourceId, true);
        try {
            // An existing marker is left alone, so hiding a source twice does not rewrite its
            // marker.
            if (marker.exists()) {
                return;
            }
            FileOutputStream output = new FileOutputStream(marker);
            try {
                output.getFD().sync();
            } finally {
                output.close();
            }
        } catch (IOException e) {
            // A marker whose write or sync failed is removed, so it does not hide the source.
            marker.delete();
            throw new AssetException("io_error", "Cannot hide source", false);
        }
    }
}
