package unnamed;

/** An event for a relay: the holder whose value is passed on. */
public final class RelayEvent {
    public final Holder2 source;

    public RelayEvent(Holder2 source) {
        this.source = source;
    }
}
