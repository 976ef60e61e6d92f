/*
 * A static helper around one retriever call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Takes one video frame from a retriever, scaled to fit width x height.
 */
public final class FrameDecoder {
    private FrameDecoder() {}

    /** The sync frame closest to timeUs, scaled; null when the retriever gives none. */
    public static Bitmap extractFrame(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        // Needs a retriever whose data source is already set; OPTION_CLOSEST_SYNC picks a sync
        // frame before or after timeUs, so the result may not show timeUs exactly.
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }
}
