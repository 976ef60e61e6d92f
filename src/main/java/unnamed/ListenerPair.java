/*
 * Immutable holder of the two event values, set once in the constructor.
 */
package unnamed;

/** The two values an event listener is told along with the event. */
public final class ListenerPair {
    public final Object first;
    public final Object second;

    public ListenerPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
