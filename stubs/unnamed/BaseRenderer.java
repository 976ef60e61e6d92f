// Stand-in for media3's ImageRenderer (the player engine's image renderer, which no registry serves) and the frame state of MediaCodecVideoRenderer that the codec callbacks reach; it decodes and renders nothing.
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

public class BaseRenderer extends RendererBase {
    /** Counters of the codec renderer's output. */
    public static final class Counters {
        public int renderedFrames;
    }

    public final Object decoderFactory;
    public final RendererConfig imageOutput;
    /** The timeline and period of the current stream, and its offset (set on each stream change). */
    public StreamState streamState = StreamState.EMPTY;
    public MediaPeriodId currentPeriodId;
    public long timeOffsetUs;
    public boolean outputStreamEnded;
    /** 0 not rendered, 1 not rendered and only allowed once started, 3 rendered. */
    public int firstFrameState;

    // The codec video renderer's state, reached by its frame-rendered callback (FrameRenderHandler).
    public Object codec;
    public Object frameHandler;
    public VideoEventDispatcher eventDispatcher;
    public final Counters counters = new Counters();
    public VideoFrameReleaseHelper frameReleaseHelper;
    public VideoSize decodedSize = VideoSize.UNKNOWN;
    public VideoSize reportedSize;
    public Surface surface;
    public boolean endOfStreamPending;
    public boolean firstFrameRendered;
    public RenderException pendingError;

    public BaseRenderer(Object decoderFactory, RendererConfig imageOutput) {
        super(4);
        this.decoderFactory = decoderFactory;
        this.imageOutput = imageOutput;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
    }

    /** Whether the input can be fed; the stand-in has nothing to feed. */
    public boolean isSourceReady() throws RenderException {
        // Always true here, with no input to check.
        return true;
    }

    /** Offers one decoded bitmap; true when it was consumed. */
    public boolean renderBitmap(long positionUs, Bitmap bitmap, long rawBytes) {
        // Always reports the bitmap consumed without passing it to the image output, unlike
        // media3's renderer.
        return true;
    }

    @Override
    public int supportsFormat(AudioSource format) {
        String mimeType = format.sampleMimeType;
        // Accepts every image/ type, where media3's ImageRenderer asks its decoder factory.
        return mimeType != null && mimeType.startsWith("image/") ? combineFlags(4, 0, 0, 0) : combineFlags(0, 0, 0, 0);
    }

    @Override
    public String getName() {
        return "ImageRenderer";
    }

    @Override
    public boolean isReady() {
        return isReadyToRender();
    }

    public boolean isReadyToRender() {
        return firstFrameState == 3;
    }

    @Override
    public boolean isEnded() {
        return outputStreamEnded;
    }

    public void enable(boolean joining, boolean mayRenderStartOfStream) {
        firstFrameState = mayRenderStartOfStream ? 0 : 1;
    }

    @Override
    public void onEnabled(boolean joining, boolean mayRenderStartOfStream) {
        enable(joining, mayRenderStartOfStream);
    }

    /** The position was reset (a seek); the first frame may have to be rendered again. */
    public void onStreamChanged(long positionUs, boolean joining, boolean mayRenderStartOfStream) {
        outputStreamEnded = false;
        firstFrameState = Math.min(firstFrameState, 1);
    }

    @Override
    public void onPositionReset(long positionUs, boolean joining, boolean mayRenderStartOfStream) {
        onStreamChanged(positionUs, joining, mayRenderStartOfStream);
    }

    /** A new stream of the given formats starts at startPositionUs, offset by offsetUs. */
    public void replaceStream(AudioSource[] formats, long startPositionUs, long offsetUs, MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onStreamChanged(AudioSource[] formats, long startPositionUs, long offsetUs, MediaPeriodId mediaPeriodId) {
        streamState = timeline;
        currentPeriodId = mediaPeriodId;
        timeOffsetUs = offsetUs;
        replaceStream(formats, startPositionUs, offsetUs, mediaPeriodId);
    }

    /** The codec renderer's output format for the frame at presentationTimeUs (nothing is queued here). */
    public void updateFormatForTime(long presentationTimeUs) throws RenderException {
    }

    /** A frame left the codec. */
    public void onFrameProcessed(long presentationTimeUs) {
    }
}
