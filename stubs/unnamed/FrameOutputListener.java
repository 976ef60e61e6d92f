// Stand-in for media3's ImageOutput (receives the decoded images of an image renderer; set through renderer message 11).
package unnamed;

import android.graphics.Bitmap;

public interface FrameOutputListener {
    default void onImageAvailable(long presentationTimeUs, Bitmap bitmap) {
    }

    default void onDisabled() {
    }
}
