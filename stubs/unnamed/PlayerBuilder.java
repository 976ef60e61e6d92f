// Stand-in for media3's ExoPlayer.Builder (the playback engine's builder, which no registry serves): keeps the settings, builds the stand-in player.
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Settings are plain fields that callers write before build(); build() may run once.
 */
public final class PlayerBuilder {
    public final Context context;
    public boolean buildCalled;
    public Looper looper;
    public HandlerWrapper playbackLooperWrapper;
    public Supplier trackSelectorSupplier;
    public Supplier resourceSupplier;
    public Supplier renderersFactorySupplier;
    public boolean handleAudioBecomingNoisy;
    public Clock clock;
    public boolean dynamicSchedulingEnabled;
    public int maxWidth;
    public int maxHeight;
    public int maxFrameRate;
    public int maxBitrate;

    public PlayerBuilder(Context context) {
        this.context = context;
        this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.clock = Clock.DEFAULT;
    }

    public DisplayInfo build() {
        Checks.checkState(!buildCalled);
        buildCalled = true;
        // This returns a new DisplayInfo that reads none of the settings, whereas media3's build()
        // makes a working ExoPlayer from them.
        return new DisplayInfo();
    }
}
