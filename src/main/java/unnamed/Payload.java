/*
 * Immutable pairing of a work kind with the value it carries.
 */
package unnamed;

/** A value handed to a runnable, with the kind of work it is for. */
public final class Payload {
    public final int kind;
    public final Object value;

    public Payload(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
