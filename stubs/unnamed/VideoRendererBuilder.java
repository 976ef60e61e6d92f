// Stand-in for media3's MediaCodecVideoRenderer.Builder (settings of the codec video renderer), which no registry serves: plain fields callers write before building.
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class VideoRendererBuilder {
    public final Context context;
    public BufferPool pool;
    public long joinTimeoutMs;
    public Handler handler;
    public Listener listener;
    public int queueSize;
    public long timeoutMs;
    public boolean built;

    public VideoRendererBuilder(Context context) {
        this.context = context;
    }
}
