// Stand-in for media3's ImageOutput (where an image renderer hands decoded bitmaps), which no registry serves: only the no-op output callers name.
package unnamed;

public final class RendererConfig {
    /** The output that drops every image. */
    public static final RendererConfig DEFAULT = new RendererConfig();
}
