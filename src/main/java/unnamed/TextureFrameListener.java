/*
 * Forwards SurfaceTexture frame-available events to Flutter by marking the owning texture dirty
 * and scheduling a frame. It does nothing once the entry is released or the engine is detached.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener
{
    public final TextureEntry owner;
    
    public TextureFrameListener(final TextureEntry owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        final TextureEntry owner = this.owner;
        final FlutterJNI jni = owner.registry.flutterJNI;
        if (!owner.released && jni.isAttached()) {
            owner.texture.markDirty();
            jni.scheduleFrame();
        }
    }
}
