// Stand-in for media3's video frame processor input (androidx.media3.effect), which no registry serves.
package unnamed;

/** The frames queued for encoding and the color info they carry. */
public class VideoEncoder {
    public final FrameQueue queue;
    public ColorInfo colorInfo;

    public VideoEncoder(FrameQueue queue, ColorInfo colorInfo) {
        this.queue = queue;
        this.colorInfo = colorInfo;
    }
}
