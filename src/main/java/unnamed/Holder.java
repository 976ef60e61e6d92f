/*
 * Three public flags with no locking; the constructor's int argument is ignored.
 */
package unnamed;

/** A mutable flag shared between a task and its closed-host fallback. */
public final class Holder {
    public boolean value;
    public boolean done;
    public boolean released;

    public Holder(int unused) {
    }
}
