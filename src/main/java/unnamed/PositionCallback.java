/*
 * Single-method callback that receives a session, an analytics listener and a position in
 * microseconds for queuing input.
 */
package unnamed;

public interface PositionCallback {
    void queueInput(PlaybackSession session, AnalyticsListener listener, long positionUs);
}
