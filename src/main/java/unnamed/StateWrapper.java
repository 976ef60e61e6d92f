/*
 * Immutable pairing of a StateHolder with an int kind, both fixed at construction.
 */
package unnamed;

/** Wraps the state a suspended step is collected into; kind says how it is read. */
public final class StateWrapper {
    public final StateHolder state;
    public final int kind;

    public StateWrapper(StateHolder state, int kind) {
        this.state = state;
        this.kind = kind;
    }
}
