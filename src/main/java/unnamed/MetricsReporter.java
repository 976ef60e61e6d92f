/*
 * Holds the platform PlaybackSession to which metrics for one playback are reported.
 */
package unnamed;

import android.media.metrics.PlaybackSession;

/** Reports playback metrics and events of one playback to the platform's metrics session. */
public final class MetricsReporter {
    public final PlaybackSession reporter;

    public MetricsReporter(PlaybackSession reporter) {
        this.reporter = reporter;
    }
}
