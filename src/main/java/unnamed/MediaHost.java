/*
 * Wraps the DownloadImportManager staging and provides a static cleanup for failed imports.
 */
package unnamed;

import java.io.File;

/** The import side of the media host: its download staging. */
public final class MediaHost {
    public final DownloadImportManager staging;

    public MediaHost(DownloadImportManager staging) {
        this.staging = staging;
    }

    /**
     * Cleanup after a failed import: the partly written file is deleted and the staging file of
     * the import's reservation is removed.
     */
    public static void importCleanup(File file, CancelToken entry, MediaHost host) {
        // Only an existing regular file is deleted, and the result of delete is ignored. A null
        // entry skips the staging cleanup, but a non-null entry needs a non-null host.
        if (file != null && file.isFile()) {
            file.delete();
        }
        if (entry != null) {
            host.staging.deleteStagingFile(entry.file);
        }
    }
}
