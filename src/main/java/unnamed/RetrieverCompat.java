/*
 * Static helper only; the private constructor stops instantiation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Frame extraction through the API 27 scaled-frame call, bounded to a 256 x 256 thumbnail. */
public final class RetrieverCompat {
    public static final int MAX_SIZE = 256;

    private RetrieverCompat() {
    }

    /** The sync frame nearest the time, decoded at most 256 x 256 keeping its aspect. */
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever, long timeUs) {
        // Passing MAX_SIZE as both width and height bounds each side; the platform returns null
        // when no frame can be retrieved.
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, MAX_SIZE, MAX_SIZE);
    }
}
