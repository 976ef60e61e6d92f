// Stand-in for media3's RendererConfiguration (per-renderer playback settings the player engine hands its renderers), which no registry serves.
package unnamed;

public final class RendererSettings {
    public final Object token;
    public final int kind;

    public RendererSettings(Object token, int kind) {
        this.token = token;
        this.kind = kind;
    }
}
