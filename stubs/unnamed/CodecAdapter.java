// Stand-in for media3's MediaCodecAdapter (the codec the video renderer drives), which no registry serves: only the frame-rendered hook its callers set.
package unnamed;

import android.os.Handler;

public interface CodecAdapter {
    /** Tells listener on handler about each rendered output frame. */
    void setFrameListener(FrameRenderHandler listener, Handler handler);
}
