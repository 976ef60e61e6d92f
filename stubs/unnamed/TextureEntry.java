// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer.SurfaceTextureRegistryEntry: a registered SurfaceTexture and its frame callbacks.
package unnamed;

import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class TextureEntry {
    public final long id;
    /** The texture wrapper (also read as texture). */
    public final Wrapper wrapper;
    public final Wrapper texture;
    /** The renderer the texture is registered with. */
    public final FlutterRenderer registry;
    public boolean released;
    /** Told when the system trims memory. */
    public TrimMemoryCallback frameListener;

    public TextureEntry(long id, SurfaceTexture surfaceTexture, FlutterRenderer registry) {
        this.id = id;
        this.wrapper = new Wrapper(surfaceTexture);
        this.texture = this.wrapper;
        this.registry = registry;
        surfaceTexture.setOnFrameAvailableListener(new TextureFrameListener(this));
    }

    /** A SurfaceTexture with a flag for a new frame not yet drawn. */
    public static class Wrapper {
        private final SurfaceTexture surfaceTexture;
        private boolean newFrameAvailable;

        public Wrapper(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture surfaceTexture() {
            return surfaceTexture;
        }

        public void markDirty() {
            newFrameAvailable = true;
        }
    }
}
