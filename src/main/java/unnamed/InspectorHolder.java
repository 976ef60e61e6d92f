/*
 * Probes a finished file with MediaMetadataRetriever through a replaceable volatile function,
 * filling hasAudio and frameCount on the handle that fromFile returns. Any runtime failure while
 * reading becomes an AssetException with code decode_failed, and the retriever is released on
 * every path.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Holds the inspector that probes a finished editing copy: given its File it returns an
 * AssetHandle that also carries whether the copy has audio and its video frame count (-1 when the
 * container does not say). Replaceable, so the probe can be swapped where no decoder is present.
 */
public final class InspectorHolder {
    public static volatile Function1 inspector = file -> inspect((File) file);

    private InspectorHolder() {
    }

    public static AssetHandle inspect(File file) {
        AssetHandle handle = AssetHandle.fromFile(file);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // Only the exact metadata string "yes" counts; null or any other value gives false.
            handle.hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            // A non-numeric count throws NumberFormatException, which is caught below and reported
            // as a decode failure.
            handle.frameCount = frames == null ? -1 : Integer.parseInt(frames.trim());
        } catch (RuntimeException e) {
            throw new AssetException("decode_failed", "Cannot read editing copy metadata", false);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
        return handle;
    }
}
