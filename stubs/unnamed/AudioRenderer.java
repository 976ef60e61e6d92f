// Stand-in for media3's MediaCodecAudioRenderer (the player engine's audio renderer), which no registry serves: it decodes and plays nothing.
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class AudioRenderer extends RendererBase {
    public final Context context;
    public final Handler eventHandler;
    public final Object listener;
    public final Object sink;
    public final Object settings;

    public AudioRenderer(Context context, BufferPool pool, Handler eventHandler, Listener listener, AudioEncodingUtil audioCapabilities) {
        this(context, eventHandler, listener, pool, audioCapabilities);
    }

    public AudioRenderer(Context context, Handler eventHandler, SessionBinding listener, AudioSinkAdapter sink, AudioCapabilities capabilities) {
        this(context, eventHandler, (Object) listener, sink, capabilities);
    }

    private AudioRenderer(Context context, Handler eventHandler, Object listener, Object sink, Object settings) {
        super(1);
        this.context = context;
        this.eventHandler = eventHandler;
        this.listener = listener;
        this.sink = sink;
        this.settings = settings;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    public int supportsFormat(AudioSource format) {
        String mimeType = format.sampleMimeType;
        // Claims every audio/ type as handled (4) without looking for a decoder, where media3's
        // renderer checks the device's codecs and the sink.
        return combineFlags(mimeType != null && mimeType.startsWith("audio/") ? 4 : 0, 0, 0, 0);
    }

    @Override
    public String getName() {
        return "MediaCodecAudioRenderer";
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return false;
    }
}
