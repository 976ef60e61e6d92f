/*
 * Pairs renderer configurations with track selections index by index, after checking at
 * construction that both have the same length.
 */
package unnamed;

/**
 * What a track selector chose: per renderer whether it is enabled (a null configuration means
 * disabled), the selection it plays, and the selector's own info.
 */
public final class TrackSelectorResult {
    public final int length;
    public final Object[] rendererConfigurations;
    public final TrackSelection[] selections;
    public final Object info;

    public TrackSelectorResult(Object[] rendererConfigurations, TrackSelection[] selections, Object info) {
        // Equal lengths keep index i meaning the same renderer in both arrays; 3 configurations
        // with 2 selections throw here.
        if (rendererConfigurations.length != selections.length) {
            throw new IllegalArgumentException("One selection per renderer configuration");
        }
        this.rendererConfigurations = rendererConfigurations;
        // Only selections is cloned, so later writes to the caller's array do not show here, while
        // rendererConfigurations stays shared with the caller.
        this.selections = selections.clone();
        this.info = info;
        this.length = rendererConfigurations.length;
    }

    public boolean isRendererEnabled(int index) {
        return rendererConfigurations[index] != null;
    }
}
