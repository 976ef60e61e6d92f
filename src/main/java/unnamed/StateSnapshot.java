/*
 * isCurrent needs an active session that is still at the recorded generation; a snapshot taken at
 * 3 fails once the session reaches 4.
 */
package unnamed;

/** A session's generation when an extraction was asked for; later answers count only while it still holds. */
public final class StateSnapshot {
    public final long generation;

    public StateSnapshot(long generation) {
        this.generation = generation;
    }

    public boolean isCurrent(SessionState state) {
        return state.active && state.generation == generation;
    }
}
