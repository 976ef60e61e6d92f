// Stand-in for the app's output-frame overlay factory (GL effects of the media3 frame processor, which no registry serves).
package unnamed;

public final class OverlayFactory {
    public final int width;
    public final int height;
    /** 0 = contain, 1 = cover. */
    public final int layout;

    private OverlayFactory(int width, int height, int layout) {
        this.width = width;
        this.height = height;
        this.layout = layout;
    }

    /** The effect that fits frames into width x height with the given layout. */
    public static OverlayFactory createOverlay(int width, int height, int layout) {
        return new OverlayFactory(width, height, layout);
    }
}
