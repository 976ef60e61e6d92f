// Stand-in for media3's DefaultRenderersFactory (makes the player engine's codec renderers), which no registry serves: it keeps its settings and makes no renderers itself.
package unnamed;

import android.content.Context;
import android.os.Handler;

public class RendererProvider {
    public final Context context;
    public final RendererSettings settings;
    public final int extensionRendererMode;

    public RendererProvider() {
        this(null, null, 0);
    }

    public RendererProvider(Context context, RendererSettings settings, int extensionRendererMode) {
        this.context = context;
        this.settings = settings;
        this.extensionRendererMode = extensionRendererMode;
    }

    /** The renderers of one player, in a fixed order; the stand-in has none. */
    public RendererBase[] buildRenderers(Handler eventHandler, SessionBinding videoListener, SessionBinding audioListener, SessionBinding metadataListener, SessionBinding textListener) {
        // Always an empty array in this stub, unlike media3's DefaultRenderersFactory, which
        // builds the player's video, audio, text and metadata renderers.
        return new RendererBase[0];
    }

    /** A renderer to switch to for the given one, or null when there is none. */
    public RendererBase getAlternateRenderer(RendererBase renderer, Handler eventHandler, SessionBinding videoListener) {
        return null;
    }

    /** The same as buildRenderers, for renderers wired to the application's listener types. */
    public RendererBase[] createRenderers(Handler eventHandler, Listener videoListener, Listener audioListener, Listener textListener, Listener metadataListener) {
        return new RendererBase[0];
    }

    /** The same as getAlternateRenderer, for renderers wired to the application's listener types. */
    public RendererBase replaceRenderer(RendererBase renderer, Handler eventHandler, Listener videoListener) {
        return null;
    }
}
