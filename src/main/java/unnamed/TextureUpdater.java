/*
 * A Kotlin three-argument function whose only working kind, 0, sets a SurfaceTexture's default
 * buffer size to the given width and height.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import kotlin.jvm.functions.Function3;

/**
 * Kind 0 sizes the preview texture's buffers to the view: (texture, width, height). Other kinds
 * are handed to media source setup as opaque markers and are not invoked in this host.
 */
public final class TextureUpdater implements Function3 {
    public final int kind;

    public TextureUpdater(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object texture, Object width, Object height) {
        // Any other kind throws UnsupportedOperationException rather than quietly doing nothing.
        if (this.kind != 0) {
            throw new UnsupportedOperationException("TextureUpdater kind " + this.kind + " is not a texture resize");
        }
        ((SurfaceTexture) texture).setDefaultBufferSize(((Integer) width).intValue(), ((Integer) height).intValue());
        // Returns Unit, since the function has no result; the Integer sizes were unboxed above, so
        // a null size throws.
        return kotlin.Unit.INSTANCE;
    }
}
