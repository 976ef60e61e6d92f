/*
 * Immutable triple of a numeric id, a TransportContext and an EncodedEvent, with value equality
 * over all three.
 */
package unnamed;

public final class PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final EncodedEvent event;

    public PersistedEvent(long id, TransportContext transportContext, EncodedEvent event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this)
            return true;
        if (object instanceof PersistedEvent) {
            PersistedEvent other = (PersistedEvent) object;
            // transportContext and event must be non-null, because equals and hashCode call
            // methods on them directly.
            if (id == other.id && transportContext.equals(other.transportContext) && event.equals(other.event))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The long id is folded to an int by XOR of its high and low halves. Each field is then
        // mixed in with multiplier 1000003.
        return ((((int) (id >>> 32 ^ id) ^ 1000003) * 1000003 ^ transportContext.hashCode()) * 1000003) ^ event.hashCode();
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
    }
}
