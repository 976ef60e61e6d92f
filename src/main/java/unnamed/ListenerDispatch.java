/*
 * Deferred listener event that holds an event time and a name. invoke casts the listener to
 * AnalyticsSink and calls one of four dispatch methods chosen by kind.
 */
package unnamed;

public final class ListenerDispatch implements ListenerEvent {
    public final int kind;
    public final EventTime target;
    public final String name;

    public ListenerDispatch(EventTime eventTime, String str, int kind) {
        this.kind = kind;
        this.target = eventTime;
        this.name = str;
    }

    @Override
    public final void invoke(Object obj) {
        String str;
        EventTime eventTime;
        int i2 = this.kind;
        str = this.name;
        eventTime = this.target;
        AnalyticsSink analyticsSink = (AnalyticsSink) obj;
        // Kind 0 starts, 1 stops and 2 updates; any other kind, not only 3, ends. Calling
        // getClass() on a null sink throws NullPointerException before dispatch.
        switch (i2) {
            case 0:
                analyticsSink.dispatchStart(eventTime, str);
                return;
            case 1:
                analyticsSink.getClass();
                analyticsSink.dispatchStop(eventTime, str);
                return;
            case 2:
                analyticsSink.dispatchUpdate(eventTime, str);
                return;
            default:
                analyticsSink.getClass();
                analyticsSink.dispatchEnd(eventTime, str);
                return;
        }
    }

    // The two long values are not kept.
    public ListenerDispatch(EventTime eventTime, String str, long firstValue, long secondValue, int kind) {
        this.kind = kind;
        this.target = eventTime;
        this.name = str;
    }
}
