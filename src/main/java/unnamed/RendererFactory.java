/*
 * Supplies renderers for playback and caches each one in a field on first use. As a result, every
 * call to buildRenderers returns the same audio, video and metadata instances, in that order.
 * getAlternateRenderer returns a separate cached video renderer, and only when HDMI is enabled.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Objects;

public final class RendererFactory extends RendererProvider {

    public final Context context;
    public final AudioCapabilities audioCapabilities;
    public final VideoSink videoSink;
    public final TrackIndex trackIndex;
    public final int extensionMode;
    public final boolean hdmiEnabled;
    /**
     * Lazily built caches. After creation they are reused by every later call, so eventHandler and
     * the listener arguments from later calls do not reach them.
     */
    public AudioRenderer audioRenderer;
    public VideoRenderer videoRenderer;
    public VideoRenderer metadataRenderer;
    public VideoRenderer hdmiVideoRenderer;

    public RendererFactory(Context context, AudioCapabilities audioCapabilities, VideoSink videoSink, TrackIndex trackIndex, int extensionMode, boolean hdmiEnabled, MediaSourceFactory mediaSourceFactory, long joiningTimeMs) {
        this.context = context;
        this.audioCapabilities = audioCapabilities;
        this.videoSink = videoSink;
        this.trackIndex = trackIndex;
        this.extensionMode = extensionMode;
        this.hdmiEnabled = hdmiEnabled;
    }

    /**
     * True when the period's index equals the window count minus one. For example, with 3 windows,
     * index 2 gives true.
     */
    public static boolean isFinalPeriod(StreamState timeline, MediaPeriodId mediaPeriodId) {
        return timeline.getIndexOfPeriod(mediaPeriodId.periodUid) == timeline.getWindowCount() - 1;
    }

    @Override
    public final RendererBase[] buildRenderers(Handler eventHandler, SessionBinding videoListener, SessionBinding audioListener, SessionBinding metadataListener, SessionBinding textListener) {
        ArrayList renderers = new ArrayList();
        if (audioRenderer == null) {
            AudioCapabilities capabilities = audioCapabilities;
            // getClass() on a null reference throws NullPointerException, so this fails early if
            // no audio capabilities were supplied.
            capabilities.getClass();
            int extensionMode = this.extensionMode;
            AudioSinkAdapter sink = new AudioSinkAdapter(new AudioProcessorChain(capabilities, extensionMode));
            AudioCapabilities capabilities2 = this.audioCapabilities;
            Context context = this.context;
            audioRenderer = new AudioRenderer(context, eventHandler, audioListener, sink, capabilities2);
        }
        renderers.add(audioRenderer);
        VideoSink videoSink = this.videoSink;
        // Checks that videoSink is non-null even when every renderer is already cached.
        videoSink.getClass();
        if (videoRenderer == null) {
            Context context = this.context;
            videoRenderer = new VideoRenderer(this, context, eventHandler, videoListener, new FrameTimer(context));
        }
        renderers.add(videoRenderer);
        if (metadataRenderer == null) {
            TrackIndex trackIndex = this.trackIndex;
            // The metadata renderer is also a VideoRenderer, built from the track index and the
            // video sink rather than from the context.
            metadataRenderer = new VideoRenderer(Objects.requireNonNull(trackIndex), videoSink);
        }
        renderers.add(metadataRenderer);
        return (RendererBase[]) renderers.toArray(new RendererBase[0]);
    }

    @Override
    public final RendererBase getAlternateRenderer(RendererBase renderer, Handler eventHandler, SessionBinding videoListener) {
        // With HDMI disabled there is never an alternate renderer.
        if (!hdmiEnabled) return null;
        if (renderer instanceof VideoRenderer) {
            if (hdmiVideoRenderer == null) {
                Context context = this.context;
                hdmiVideoRenderer = new VideoRenderer(this, context, eventHandler, videoListener, new FrameTimer(context));
            }
            return hdmiVideoRenderer;
        }
        if (renderer instanceof BaseFragment) {
            throw null;
        }
        // Renderers that are neither a VideoRenderer nor a BaseFragment have no alternate.
        return null;
    }
}
