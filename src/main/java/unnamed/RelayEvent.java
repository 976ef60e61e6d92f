/*
 * Event carrying the ObjectRef whose value a relay passes on.
 */
package unnamed;

/** An event for a relay: the holder whose value is passed on. */
public final class RelayEvent {
    public final ObjectRef source;

    public RelayEvent(ObjectRef source) {
        this.source = source;
    }
}
