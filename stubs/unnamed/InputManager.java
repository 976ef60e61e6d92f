// Stand-in for media3's TextureManager (one input kind of the video frame processor; no GL work here).
package unnamed;

public abstract class InputManager {
    public final EglBridge glObjectsProvider;
    public final GlExecutor executor;
    public DefaultShaderProgram shaderProgram;
    public InputFrameInfo inputFrameInfo;
    public boolean released;

    public InputManager(EglBridge glObjectsProvider, GlExecutor executor) {
        this.glObjectsProvider = glObjectsProvider;
        this.executor = executor;
    }

    public void setShaderProgram(DefaultShaderProgram shaderProgram) {
        this.shaderProgram = shaderProgram;
    }

    /** This input became the selected one, for frames described by frameInfo. */
    public void onInputSelected(InputFrameInfo frameInfo, boolean automaticReregistration) {
        this.inputFrameInfo = frameInfo;
    }

    public void release() {
        this.released = true;
    }
}
