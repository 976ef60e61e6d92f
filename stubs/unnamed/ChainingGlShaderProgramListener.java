// Stand-in for media3's ChainingGlShaderProgramListener (the frame consumption listener chain: connects a shader program's output to the output sink on the GL thread).
package unnamed;

/**
 * This only keeps its four arguments and forwards no frames, unlike media3's listener, which
 * passes output frames from producer to consumer on the GL thread.
 */
public final class ChainingGlShaderProgramListener {
    public final EglBridge glObjectsProvider;
    public final DefaultShaderProgram producer;
    public final GlShaderProgram consumer;
    public final GlExecutor executor;

    public ChainingGlShaderProgramListener(EglBridge glObjectsProvider, DefaultShaderProgram producer, GlShaderProgram consumer, GlExecutor executor) {
        this.glObjectsProvider = glObjectsProvider;
        this.producer = producer;
        this.consumer = consumer;
        this.executor = executor;
    }
}
