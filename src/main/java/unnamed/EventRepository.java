/*
 * Holds two event stores, the primary one and the one used for dropped events; it keeps only the
 * references.
 */
package unnamed;

/** Where events are kept: the main store, and the store that records dropped events. */
public final class EventRepository {
    public final EventStore store;
    public final EventStore fallbackStore;

    public EventRepository(EventStore store, EventStore fallbackStore) {
        this.store = store;
        this.fallbackStore = fallbackStore;
    }
}
