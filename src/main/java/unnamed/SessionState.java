/*
 * snapshot() copies the current generation into a StateSnapshot, which SessionTimeoutTask later
 * checks against this state.
 */
package unnamed;

/** Whether a capture session is open, and its generation, moved on whenever earlier requests stop applying. */
public final class SessionState {
    public boolean active = true;
    public long generation;

    public StateSnapshot snapshot() {
        return new StateSnapshot(generation);
    }
}
