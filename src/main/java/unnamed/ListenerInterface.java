/*
 * Declares a callback that receives two untyped values plus an EventPayload for each event.
 */
package unnamed;

/** Hears of events with the two values that go with each. */
public interface ListenerInterface {
    void onEvent(Object first, Object second, EventPayload payload);
}
