// Stand-in for media3's AnalyticsListener.EventTime (the player engine's event timestamp), which no registry serves.
package unnamed;

/** When and where in the timeline an analytics event happened. */
public final class EventTime {
    /**
     * media3's EventTime also carries timelines, period ids and buffered duration.
     */
    public final long realtimeMs;
    public final long currentPlaybackPositionMs;

    public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
        this.realtimeMs = realtimeMs;
        this.currentPlaybackPositionMs = currentPlaybackPositionMs;
    }
}
