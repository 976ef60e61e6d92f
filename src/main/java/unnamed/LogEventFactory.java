/*
 * Builds SuccessLogEvent messages through the generic MessageBuilder, writing the operation and
 * action type onto the builder's instance before building.
 */
package unnamed;

/** Makes the billing client's log events; version is the log format version. */
public final class LogEventFactory {
    public static final int version = 1;

    private LogEventFactory() {
    }

    public static SuccessLogEvent createSuccessEvent(int operation, BroadcastActionType actionType) {
        MessageBuilder builder = SuccessLogEvent.newBuilder();
        // Each write to builder.instance comes right after its own copyOnWrite call.
        builder.copyOnWrite();
        SuccessLogEvent.setOperation((SuccessLogEvent) builder.instance, operation);
        builder.copyOnWrite();
        ((SuccessLogEvent) builder.instance).broadcastActionType = actionType;
        // build returns a general message, which is cast back to SuccessLogEvent.
        return (SuccessLogEvent) builder.build();
    }
}
