/*
 * Holds one mutable field, which starts at the platform's none session so it has a non-null value
 * before anything assigns it.
 */
package unnamed;

import android.media.metrics.LogSessionId;

/** The player's metrics identity: the log session its playback is reported under, none until set. */
public final class OnlinePlayerFragment {
    public LogSessionId logSession = LogSessionId.LOG_SESSION_ID_NONE;
}
