// Stand-in for media3's MediaMetricsListener (playback analytics of the engine, which no registry serves): holds the platform metrics session.
package unnamed;

import android.content.Context;

public final class PlaybackSession {
    public final Context context;
    public final android.media.metrics.PlaybackSession platformSession;

    public PlaybackSession(Context context, android.media.metrics.PlaybackSession platformSession) {
        this.context = context.getApplicationContext();
        this.platformSession = platformSession;
    }
}
