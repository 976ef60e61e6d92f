/*
 * Mutable record of a rendered frame.
 */
package unnamed;

/**
 * A frame rendered into the preview texture and not yet matched to a texture update: the frame
 * clock's surface version it was rendered under and its frame time in microseconds. The frame
 * clock keys these by SurfaceTexture buffer timestamp.
 */
public final class PendingFrame {
    public long epoch;
    /**
     * A boxed Long, so the frame time can be null while it is unknown.
     */
    public Long frameTime;
}
