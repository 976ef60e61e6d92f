package unnamed;

/** How samples of one layer are placed in the container; FALLBACK for layers without their own. */
public final class LayerMapping {
    public static final LayerMapping FALLBACK = new LayerMapping(0);

    public final int layer;

    public LayerMapping(int layer) {
        this.layer = layer;
    }
}
