/*
 * Keeps an owner's lifecycle state, starting at INITIALIZED.
 */
package unnamed;

/**
 * The lifecycle of an owner: its current state, moved on by lifecycle events.
 */
public class TrackerHandle {
    public LifecycleState currentState = LifecycleState.INITIALIZED;

    public LifecycleState getCurrentState() {
        return currentState;
    }

    public void handleEvent(LifecycleEvent event) {
        // Takes whatever state the event maps to, with no check that the move follows from the
        // current state.
        currentState = event.getState();
    }
}
