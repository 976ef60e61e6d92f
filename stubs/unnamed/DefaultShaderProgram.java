// Stand-in for media3's DefaultShaderProgram (the frame processor's transformation shader program; no GL work here).
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

public final class DefaultShaderProgram extends ShaderProgramBase {
    /** The identity RGB matrix list (no color matrices). */
    public static final ColorTransfer NO_RGB_MATRICES = ColorTransfer.EMPTY;
    /** BT.2020 YUV-to-RGB matrices, full and limited range (column-major 3x3). */
    public static final float[] BT2020_FULL_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX = {1.0f, 1.0f, 1.0f, 0.0f, -0.1646f, 1.8814f, 1.4746f, -0.5714f, 0.0f};
    public static final float[] BT2020_LIMITED_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX = {1.1689f, 1.1689f, 1.1689f, 0.0f, -0.1881f, 2.1502f, 1.6853f, -0.6530f, 0.0f};

    public final StringUtils program;
    public final ColorInfo inputColorInfo;
    public final ColorInfo outputColorInfo;
    public final List effects;
    public Executor errorListenerExecutor;
    public FrameTaskExecutor errorListener;
    public InputManager input;
    public boolean released;

    public DefaultShaderProgram(StringUtils program, ColorInfo inputColorInfo, ColorInfo outputColorInfo, List effects) {
        this.program = program;
        this.inputColorInfo = inputColorInfo;
        this.outputColorInfo = outputColorInfo;
        this.effects = effects;
    }

    /** The program of the vertex and fragment shader resources (not compiled here). */
    public static StringUtils createGlProgram(Context context, int vertexShaderResId, int fragmentShaderResId) {
        return new StringUtils(0);
    }

    /** A shader program converting inputColorInfo to outputColorInfo with the effects' matrices. */
    public static DefaultShaderProgram createWithSampler(StringUtils program, ColorInfo inputColorInfo, ColorInfo outputColorInfo, List effects) {
        return new DefaultShaderProgram(program, inputColorInfo, outputColorInfo, effects);
    }

    /** Links the input that feeds this program. */
    public void setInputListener(InputManager input) {
        // This only stores the link, while media3's program also tells a new input listener that
        // it can take input frames.
        this.input = input;
    }

    @Override
    public void release() {
        // This only sets the flag; media3's release also deletes the GL program.
        this.released = true;
    }
}
