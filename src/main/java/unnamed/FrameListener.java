/*
 * A callback that receives the target and what is known of the frame just rendered to it.
 */
package unnamed;

/** Told of each frame rendered to a target. */
public interface FrameListener {
    void onFrame(RenderTarget target, FrameInfo frame);
}
