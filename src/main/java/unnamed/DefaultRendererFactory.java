/*
 * Builds a fresh set of renderers for each player: video, audio, text, metadata, image and a base
 * renderer, all reporting through the handler they are given. The factory holds the context and
 * one BufferPool, and every renderer set it builds reuses that pool. Each call makes new builders
 * and new renderers, so no renderer instance is shared between sets.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class DefaultRendererFactory
        extends RendererProvider {
    public final Context context;
    public final BufferPool pool;

    /**
     * handler must be non-null because getLooper is called on it, even though the builder check
     * allows a null handler paired with a null listener.
     */
    @Override
    public final RendererBase[] createRenderers(Handler handler, Listener listener, Listener listener1, Listener listener2, Listener listener3) {
        ArrayList arrayList = new ArrayList();
        // Each call makes a new builder, so every renderer set gets its own video settings; only
        // the pool is reused.
        VideoRendererBuilder rendererBuilder = new VideoRendererBuilder(this.context);
        rendererBuilder.pool = this.pool;
        rendererBuilder.joinTimeoutMs = 5000L;
        rendererBuilder.handler = handler;
        rendererBuilder.listener = listener;
        rendererBuilder.queueSize = 50;
        rendererBuilder.timeoutMs = 15000L;
        // A builder may be built only once.
        Checks.checkState(!rendererBuilder.built);
        // handler and listener must be set together
        Handler builderHandler = rendererBuilder.handler;
        Checks.checkState(builderHandler == null && rendererBuilder.listener == null || builderHandler != null && rendererBuilder.listener != null);
        // Marked as built before the renderer is made, so this builder cannot produce a second
        // video renderer.
        rendererBuilder.built = true;
        arrayList.add(new VideoRenderer(rendererBuilder));
        // Each call builds a new audio encoding util from the context.
        AudioEncodingUtil audioEncodingUtil = new ServiceBuilder(this.context).build();
        arrayList.add(new AudioRenderer(this.context, this.pool, handler, listener1, audioEncodingUtil));
        arrayList.add(new TextRenderer(listener2, handler.getLooper()));
        // Fetched once, so the four metadata renderers run on the same looper as the text
        // renderer.
        Looper looper = handler.getLooper();
        int n = 0;
        // Adds four metadata renderers that share one listener and one looper.
        do {
            if (n >= 4) break;
            arrayList.add(new MetadataRenderer(listener3, looper));
            ++n;
        } while (true);
        arrayList.add(new ImageRenderer());
        // The base renderer gets its own Allocator from the context rather than the shared pool.
        arrayList.add(new BaseRenderer(new Allocator(this.context), null));
        // The array order is video, audio, text, four metadata renderers, image, then the base
        // renderer.
        return (RendererBase[]) arrayList.toArray(new RendererBase[0]);
    }

    @Override
    public final RendererBase replaceRenderer(RendererBase renderer, Handler handler, Listener listener) {
        int n = renderer.trackType;
        return null;
    }

    public DefaultRendererFactory(Context context) {
        this.context = context;
        // Each factory owns one BufferPool, which its video and audio renderers share.
        this.pool = new BufferPool(context);
    }
}
