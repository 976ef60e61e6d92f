/*
 * Pairs each renderer's configuration with its track selection by index, and the constructor
 * checks that both arrays have the same length. length keeps that shared count. A renderer counts
 * as enabled just when its configuration is non-null.
 */
package unnamed;

/**
 * The result of a track selection: for each renderer its configuration (null when the renderer
 * is disabled) and its selected tracks (a TrackSelection, or null), plus the selector's own info.
 */
public final class SelectorResult {
    public final int length;
    public final RendererSettings[] rendererConfigurations;
    /** The selections, one per renderer (a TrackSelection[]). */
    public final Object selections;
    public final Object info;

    public SelectorResult(RendererSettings[] rendererConfigurations, TrackSelection[] selections, Object info) {
        Checks.checkArgument(rendererConfigurations.length == selections.length);
        this.rendererConfigurations = rendererConfigurations;
        // The selections array is cloned, so later writes to the caller's array don't show here.
        // The configurations array is kept as passed.
        this.selections = selections.clone();
        this.info = info;
        this.length = rendererConfigurations.length;
    }

    /** Whether the renderer at index is enabled (it has a configuration). */
    public boolean isRendererEnabled(int index) {
        return rendererConfigurations[index] != null;
    }
}
