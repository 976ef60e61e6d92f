/*
 * Read-only queries; implementations supply the timeline, the indices and the content position,
 * the last in microseconds.
 */
package unnamed;

/** The playback position and timeline of a player. */
public interface Player {
    boolean hasMedia();

    StreamState getCurrentTimeline();

    int getCurrentMediaItemIndex();

    int getCurrentWindowIndex();

    int getCurrentPeriodIndex();

    long getContentPositionUs();
}
