/*
 * Exposes a SurfaceTexture from a texture entry as a lazily created Surface, with the width and
 * height last set. It registers a listener on the entry at construction. getSurface rebuilds the
 * Surface when the released flag is set. release drops the texture, after which getSurface returns
 * null.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class TextureSurfaceHolder implements SurfaceProducer {

    public int width = 0;
    public int height = 0;
    public Surface surface;
    public final TextureEntry entry;
    public SurfaceTexture texture;
    public boolean released = false;

    public TextureSurfaceHolder(TextureEntry entry) {
        // The listener holds a reference to this holder and is installed as the entry's frame
        // listener.
        TrimMemoryListener listener = new TrimMemoryListener(this);
        this.entry = entry;
        texture = entry.wrapper.surfaceTexture();
        entry.frameListener = listener;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (texture != null) {
            texture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getId() {
        return entry.id;
    }

    @Override
    public Surface getSurface() {
        // Returns null once release has cleared the texture or the texture itself is released,
        // instead of wrapping a dead texture.
        if (texture == null || texture.isReleased()) {
            return null;
        }
        // When the released flag is set, the old Surface is released before a new one replaces it,
        // and the flag is then cleared.
        if (surface == null || released) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            surface = new Surface(texture);
            released = false;
        }
        return surface;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void release() {
        // Only the texture reference is dropped here; the Surface is released but the released
        // flag is left unchanged.
        texture = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
