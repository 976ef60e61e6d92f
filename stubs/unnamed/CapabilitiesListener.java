// Stand-in for media3's RendererCapabilities.Listener (told when a codec renderer's capabilities change), which no registry serves.
package unnamed;

public interface CapabilitiesListener {
    void onRendererCapabilitiesChanged(RendererBase renderer);
}
