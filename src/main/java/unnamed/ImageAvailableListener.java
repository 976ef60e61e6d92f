/*
 * Passes each newest ImageReader frame to the target's texture entry, or closes the frame when
 * there is no entry.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;

/**
 * Hands each newest image of the render target's reader to its Flutter texture.
 */
public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final ImageReaderRenderTarget target;

    public ImageAvailableListener(ImageReaderRenderTarget target) {
        this.target = target;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Image image;
        try {
            // acquireLatestImage drops older queued images, so only the newest frame reaches the
            // texture.
            image = reader.acquireLatestImage();
        } catch (IllegalStateException e) {
            // The reader has no free image slot or was closed meanwhile.
            return;
        }
        if (image != null && this.target.textureEntry != null) {
            this.target.textureEntry.pushImage(image);
        } else if (image != null) {
            // Without a texture entry the image is closed so that its reader slot is freed.
            image.close();
        }
    }
}
