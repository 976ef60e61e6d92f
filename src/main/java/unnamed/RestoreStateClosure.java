/*
 * Keeps only a final reference to its owning TypedHolder and has no behaviour of its own.
 */
package unnamed;

/** Handles the messages of the keyboard channel for the holder that set it up. */
public final class RestoreStateClosure {
    public final TypedHolder owner;

    public RestoreStateClosure(TypedHolder owner) {
        this.owner = owner;
    }
}
