// Stand-in for media3 Transformer's DefaultAssetLoaderFactory (the export pipeline's asset loader factory), which no registry serves; it only keeps its parts.
package unnamed;

import android.content.Context;

public final class PlaybackDataSource {
    public final Context context;
    public final CodecSelector decoderFactory;
    public final Clock clock;
    public final Cache mediaSourceFactory;
    public final Object bitmapLoader;

    public PlaybackDataSource(Context context, CodecSelector decoderFactory, Clock clock, Cache mediaSourceFactory, Object bitmapLoader) {
        this.context = context;
        this.decoderFactory = decoderFactory;
        this.clock = clock;
        this.mediaSourceFactory = mediaSourceFactory;
        this.bitmapLoader = bitmapLoader;
    }

    /** The engine's loader for one item; without the media3 engine it loads nothing. */
    public ItemLoader createAssetLoader(EditedClip clip, android.os.Looper looper, Object listener, Object settings) {
        return new ItemLoader() {
            @Override
            public void start() {
            }

            @Override
            public void release() {
            }
        };
    }
}
