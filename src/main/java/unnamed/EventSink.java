/*
 * Contract for the consumer of preview session events; emit takes each event map in sequence, and
 * record is an optional analytics hook that does nothing by default.
 */
package unnamed;

import java.util.Map;

/**
 * Receives the preview session's events ({header, eventSeq, type, payload}) in order, for the
 * event channel. The same listener type also takes playback analytics callbacks, which do nothing
 * unless a sink overrides them.
 */
public interface EventSink {
    void emit(Map event);

    default void record(Object eventTime, int width, int height, boolean preferAspect) {
    }
}
