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
}
