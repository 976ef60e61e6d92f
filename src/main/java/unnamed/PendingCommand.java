/*
 * Immutable pairing of a command kind with the engine object it targets.
 */
package unnamed;

/** A command waiting to be scheduled on an engine: kind says which, target is the engine. */
public final class PendingCommand {
    public final int kind;
    public final Object target;

    public PendingCommand(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
