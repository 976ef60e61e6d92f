// Stand-in for media3's BaseGlShaderProgram (a GL shader program of the video frame processor; no GL work here).
package unnamed;

public abstract class ShaderProgramBase {
    /** The listener told about frames this program outputs. */
    public CommandsBuilder frameListener;

    public void release() {
    }
}
