/*
 * A single mutable slot for the render target; it starts null until assigned.
 */
package unnamed;

/** Holds the render target that frame callbacks draw into. */
public final class RendererHolder {
    public RenderTarget target;
}
