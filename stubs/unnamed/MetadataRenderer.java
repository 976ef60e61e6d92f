// Stand-in for media3's MetadataRenderer (hands metadata samples to an output on a looper), which no registry serves: it reads nothing.
package unnamed;

import android.os.Looper;

public final class MetadataRenderer extends RendererBase {
    public final Listener output;
    public final Looper looper;

    public MetadataRenderer(Listener output, Looper looper) {
        super(5);
        this.output = output;
        this.looper = looper;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    public int supportsFormat(AudioSource format) {
        return combineFlags(0, 0, 0, 0);
    }

    @Override
    public String getName() {
        return "MetadataRenderer";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        return streamIsFinal;
    }
}
