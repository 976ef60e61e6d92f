/*
 * Detects a file's container: the platform metadata retriever reads the MIME type,
 * CleanupReference maps it to a ContainerSpec, and that spec's name becomes id.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * The container of a file about to be shared, as the platform detects it: id is the known
 * container's name ("mp4", "webm", "matroska", "mpegts"), or null when the platform reports none
 * of them.
 */
public final class FileSharing {
    public final String id;

    public FileSharing(String id) {
        this.id = id;
    }

    public static FileSharing shareFile(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // A missing MIME type and a MIME type with no ContainerSpec both give an instance
            // whose id is null, not an exception.
            ContainerSpec spec = mime == null ? null : CleanupReference.containerForMime(mime);
            return new FileSharing(spec == null ? null : spec.name);
        } catch (RuntimeException e) {
            // Any runtime failure while opening or reading the file becomes this one
            // AssetException, and the original exception is not attached.
            throw new AssetException("decode_failed", "Cannot read source container", false);
        } finally {
            try {
                // Runs on every path, failure included; an exception from release is swallowed so
                // it cannot replace the result or the AssetException.
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
    }
}
