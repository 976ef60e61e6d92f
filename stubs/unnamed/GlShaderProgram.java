// Stand-in for media3's GlShaderProgram (the GL frame processor's shader program contract), which no registry serves: only the input-listener hook the frame processor calls.
package unnamed;

public interface GlShaderProgram {
    /** Sets who is told when this program can take another input frame. */
    void setInputListener(CommandsBuilder inputListener);
}
