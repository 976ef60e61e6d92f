/*
 * Pairs an active module artifact with an optional previous one as a value type, with equality and
 * hashing over both fields.
 */
package unnamed;

public final class ActivePreviousState {
    public final ModuleArtifact active;
    public final ModuleArtifact previous;

    public ActivePreviousState(ModuleArtifact active, ModuleArtifact previous) {
        this.active = active;
        this.previous = previous;
    }

    @Override
    public final int hashCode() {
        // active must be non-null here because its hashCode is called directly, while a null
        // previous adds 0; for example, an active hash of 5 with no previous gives 155.
        return active.hashCode() * 31 + (previous == null ? 0 : previous.hashCode());
    }

    @Override
    public final String toString() {
        return "State(active=" + active + ", previous=" + previous + ")";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivePreviousState)) {
            return false;
        }
        ActivePreviousState activePreviousState = (ActivePreviousState) o;
        if (!Equality.areEqual(active, activePreviousState.active)) {
            return false;
        }
        return Equality.areEqual(previous, activePreviousState.previous);
    }
}
