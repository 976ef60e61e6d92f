/*
 * Pairs a log source name with its list of LogEventDropped records, both references fixed at
 * construction.
 */
package unnamed;

import java.util.List;

/** The dropped-event counts of one log source (LogEventDropped records). */
public final class LogEvent {
    public final String logSource;
    public final List logEventDropped;

    public LogEvent(String logSource, List logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
