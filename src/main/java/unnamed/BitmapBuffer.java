/*
 * Holds a Bitmap; both release and clear drop the bitmap reference and reset the inherited flags,
 * timestamp and skip marker.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class BitmapBuffer extends ReusableBuffer {
    public Bitmap bitmap;

    @Override
    public final void clear() {
        this.bitmap = null;
        this.flags = 0;
        this.timeUs = 0L;
        this.shouldBeSkipped = false;
    }

    @Override
    public void release() {
        clear();
    }
}
