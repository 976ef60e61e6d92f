/*
 * Creates a platform media-metrics playback session and hands its log session id to the owning
 * fragment. run gets MediaMetricsManager from the Context and wraps a new session in
 * PlaybackSession. It registers that session as a listener only when reportEnabled is set, then
 * stores the session id on the holder's owner while holding the holder's lock.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

public final class PlaybackSessionCreator implements Runnable {

    @Override
    public final void run() {
        PlaybackSession playbackSession;
        Context context = this.context;
        boolean needsSession = this.reportEnabled;
        DisplayInfo displayInfo = this.listener;
        TextureHolder sessionHolder = this.holder;
        MediaMetricsManager mediaMetricsManager = (MediaMetricsManager)
                        context.getSystemService(Context.MEDIA_METRICS_SERVICE);
        // Without the service, only a warning is logged; no listener is added and the owner's
        // session id stays unchanged.
        if (mediaMetricsManager == null) {
            playbackSession = null;
        } else {
            playbackSession = new PlaybackSession(context, mediaMetricsManager.createPlaybackSession());
        }
        if (playbackSession == null) {
            ContextRunner.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
        } else {
            if (needsSession) {
                displayInfo.addListener(playbackSession);
            }
            LogSessionId sessionId = playbackSession.platformSession.getSessionId();
            // The holder lock serializes writes to owner.logSession. checkStateBool is given
            // whether the previous id is the none session before the new id replaces it.
            synchronized (sessionHolder) {
                OnlinePlayerFragment owner = sessionHolder.owner;
                // Called for its effect of throwing NullPointerException when owner is null.
                owner.getClass();
                LogSessionId previousSessionId = owner.logSession;
                LogSessionId noneSessionId = LogSessionId.LOG_SESSION_ID_NONE;
                MediaExportSupport.checkStateBool(SessionChecks.isNoneSession(previousSessionId));
                owner.logSession = sessionId;
            }
        }
    }
    public final Context context;
    public final boolean reportEnabled;
    public final DisplayInfo listener;
    public final TextureHolder holder;

    public PlaybackSessionCreator(Context context, boolean reportEnabled, DisplayInfo listener, TextureHolder holder) {
        this.context = context;
        this.reportEnabled = reportEnabled;
        this.listener = listener;
        this.holder = holder;
    }
}
