// Stand-in for media3's MediaCodecRenderer base of video renderers (the player engine's codec-driven video renderer), which no registry serves: only the frame-rate hook its callers reach.
package unnamed;

public abstract class VideoRendererBase extends RendererBase {
    /** The frame timeline of the surface this renderer draws on. */
    public FrameTimelineHolder timelineHolder;
    /** The renderer's current state, handed back on each frame-rate change. */
    public int renderState;
    public final Object codecSelector;

    public VideoRendererBase(Object codecSelector) {
        super(2);
        this.codecSelector = codecSelector;
    }

    /** The content frame rate changed; the stand-in applies nothing. */
    public void onFrameRateChanged(int state) {
    }
}
