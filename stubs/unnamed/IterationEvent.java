// Stand-in for media3 ListenerSet.IterationFinishedEvent.
package unnamed;

/**
 * Run after every listener has seen one event (nothing in this host sets one).
 */
public interface IterationEvent {
}
