package unnamed;

/**
 * player is fixed at construction; released, reference and surface stay mutable.
 */
public final class CallbackHolder {
    public boolean released;
    public final PlayerListener player;
    public ReferenceEntry reference;
    public SurfaceTarget surface;

    public CallbackHolder(PlayerListener listener) {
        this.player = listener;
    }

    /** As the holder of one frame-processor input: the input, its shader program and its listener. */
    public InputManager input;
    public DefaultShaderProgram shaderProgram;
    public CommandsBuilder listener;

    /** As a frame-rate listener: which kind of receiver target is (5 a timeline holder, else a renderer). */
    public int kind;
    public Object target;

    public CallbackHolder(InputManager input) {
        this.player = null;
        this.input = input;
    }

    public CallbackHolder(int kind, Object target) {
        this.player = null;
        this.kind = kind;
        this.target = target;
    }
}
