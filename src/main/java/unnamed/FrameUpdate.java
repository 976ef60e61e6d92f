package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

/**
 * A request to handle the next preview texture update: the texture and owner it is for, the
 * session generation and frame-clock surface version it was made under, the buffer timestamp it
 * expects, and the earliest time (System.nanoTime) it may be submitted. view is the view it posts
 * its follow-up work on.
 */
public final class FrameUpdate {
    public TextureOwner textureOwner;
    public SurfaceTexture surfaceTexture;
    public TextureView textureView;
    public View view;
    public long playbackGeneration;
    public long displayEpoch;
    public long timestamp;
    public long deadlineNs;
}
