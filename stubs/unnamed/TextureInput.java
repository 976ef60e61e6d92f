// Stand-in for media3's TexIdTextureManager (GL-texture-id input of the video frame processor).
package unnamed;

public final class TextureInput extends InputManager {
    public TextureInput(EglBridge glObjectsProvider, GlExecutor executor) {
        super(glObjectsProvider, executor);
    }
}
