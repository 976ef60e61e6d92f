// Stand-in for media3's DefaultMediaCodecAdapterFactory (shared by a renderers factory's codec renderers), also passed where media periods take their allocator.
package unnamed;

import android.content.Context;

/**
 * Made once per renderers factory; its video and audio renderers share it.
 */
public class BufferPool {
    public final Context context;

    public BufferPool(Context context) {
        this.context = context;
    }
}
