// Stand-in for media3's RenderersFactory (makes the player engine's codec renderers), which no registry serves.
package unnamed;

import android.os.Handler;

public interface RendererProvider {
    /** The renderers of one player, in a fixed order. */
    BaseRenderer2[] buildRenderers(Handler eventHandler, SessionBinding videoListener, SessionBinding audioListener, SessionBinding metadataListener, SessionBinding textListener);

    /** A renderer to switch to for the given one, or null when there is none. */
    BaseRenderer2 getAlternateRenderer(BaseRenderer2 renderer, Handler eventHandler, SessionBinding videoListener);
}
