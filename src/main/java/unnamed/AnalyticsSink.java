/*
 * Four callbacks marking the lifecycle of a named playback session, each given the event time it
 * refers to.
 */
package unnamed;

/** Receives playback-session events, each with its event time and session name. */
public interface AnalyticsSink {
    void dispatchStart(EventTime eventTime, String sessionName);

    void dispatchStop(EventTime eventTime, String sessionName);

    void dispatchUpdate(EventTime eventTime, String sessionName);

    void dispatchEnd(EventTime eventTime, String sessionName);
}
