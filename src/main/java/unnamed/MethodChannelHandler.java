/*
 * Adapts three naming styles of stream listener: onListen fans the sink out to all three hooks, an
 * implementer overrides the one it uses, and onCancel must always be implemented.
 */
package unnamed;

/**
 * A stream handler: onListen hands it the event sink when the other side starts listening, and
 * onCancel when it stops. Implementers take the sink under one of three names (onEvent,
 * setListener, startListening); the others are left as no-ops, so onListen passes the sink to all.
 */
public interface MethodChannelHandler {
    default void onEvent(BillingListener sink) {
    }

    default void setListener(BillingListener sink) {
    }

    default void startListening(BillingListener sink) {
    }

    void onCancel();

    /**
     * Called in this order; an implementer that overrides more than one hook receives the same
     * sink more than once.
     */
    default void onListen(BillingListener sink) {
        onEvent(sink);
        setListener(sink);
        startListening(sink);
    }
}
