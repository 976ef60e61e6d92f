/*
 * Gathers the defaults a player needs. The constructor keeps the application context, picks a
 * looper, and creates three ServiceFactory and four MediaSourceFactory instances with distinct
 * numeric arguments. It also sets playWhenReady to true, a 15 000 ms timeout, Clock.SYSTEM and
 * RouteMode.DEFAULT. renderer is the one factory field that can be replaced later, while
 * renderersSupplier, sessionSupplier and built start as null or false.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class PlayerSession {

    public boolean      released;
    public StreamState  currentPlayback;

    public final Clock                               mediaSource;
    public       Supplier                            renderer;
    public final RouteMode                           loadControl;
    public final ServiceFactory                      primaryTracker;
    public final ServiceFactory                      secondaryTracker;
    public final MediaSourceFactory                  clockA;
    public final MediaSourceFactory                  clockB;
    public final MediaSourceFactory                  clockC;
    public final MediaSourceFactory                  clockD;
    public final Context                             appContext;
    public final Looper                              looper;
    public final boolean                             playWhenReady;
    public final long                                timeoutMs;
    /**
     * Preview-player settings: the audio sink supplier, the video-graph factory and whether build
     * has run (no setter may be used after it).
     */
    public Supplier renderersSupplier;
    public Object sessionSupplier;
    public boolean built;

    public PlayerSession(Context context) {
        // Only the application context is stored; the factories below receive the context that was
        // passed in.
        this.appContext      = context.getApplicationContext();
        String tag = AudioConstants.TAG;
        Looper currentLooper = Looper.myLooper();
        // Looper.myLooper() is null on a thread without a looper, in which case the main looper is
        // used.
        this.looper          = currentLooper != null ? currentLooper : Looper.getMainLooper();
        this.primaryTracker    = new ServiceFactory(context, 1);
        this.clockA            = new MediaSourceFactory(2);
        this.clockB            = new MediaSourceFactory(3);
        this.renderer          = new ServiceFactory(context, 2);
        this.clockC            = new MediaSourceFactory(7);
        this.secondaryTracker  = new ServiceFactory(context, 3);
        this.clockD            = new MediaSourceFactory(4);
        this.playWhenReady     = true;
        this.timeoutMs         = 15_000L;
        this.mediaSource       = Clock.SYSTEM;
        this.loadControl       = RouteMode.DEFAULT;
    }
}
