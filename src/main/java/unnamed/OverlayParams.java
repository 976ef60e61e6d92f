/*
 * An immutable holder of one overlay's compositing settings. The Pairs are stored as passed, so
 * the shared OverlayDefaults pairs can be handed in directly.
 */
package unnamed;

import android.util.Pair;

/**
 * How an overlay is composited onto a frame: its alpha scale, the anchor point on the background
 * frame and on the overlay (normalized device coordinates) and its x/y scale.
 */
public final class OverlayParams {
    public final float alphaScale;
    public final Pair backgroundAnchor;
    public final Pair overlayAnchor;
    public final Pair scale;

    public OverlayParams(float alphaScale, Pair backgroundAnchor, Pair overlayAnchor, Pair scale) {
        this.alphaScale = alphaScale;
        this.backgroundAnchor = backgroundAnchor;
        this.overlayAnchor = overlayAnchor;
        this.scale = scale;
    }
}
