// Stand-in for media3's ExternalTextureManager (surface-texture input of the video frame processor).
package unnamed;

public final class ExternalInput extends InputManager {
    public final boolean repeatLastFrame;
    public final boolean adjustTransform;

    public ExternalInput(EglBridge glObjectsProvider, GlExecutor executor, boolean repeatLastFrame, boolean adjustTransform) {
        // No SurfaceTexture or input Surface is made here.
        super(glObjectsProvider, executor);
        this.repeatLastFrame = repeatLastFrame;
        this.adjustTransform = adjustTransform;
    }
}
