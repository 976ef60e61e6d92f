package unnamed;

/**
 * Called for each listener once a round of events is done, with the set of event flags raised in
 * that round.
 */
public interface IterationFinishedEvent {
    void dispatchEvent(Object listener, SparseBooleanHolder flags);
}
