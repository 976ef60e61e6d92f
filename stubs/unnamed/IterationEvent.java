// Stand-in for media3 ListenerSet.IterationFinishedEvent.
package unnamed;

/**
 * Run after every listener has seen one event (nothing in this host sets one).
 */
public interface IterationEvent {
    /** Called per listener with the flags of the events of that round. */
    default void dispatchEvent(Object listener, SparseBooleanHolder flags) {
    }
}
