/*
 * A callback that receives each decoded bitmap together with the AudioSource describing its input
 * format.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives each decoded bitmap with the format it was decoded from.
 */
public interface BitmapListener {
    void onBitmap(Bitmap bitmap, AudioSource format);
}
