/*
 * Holds one immutable int, kind, which is set once in the constructor and never changes.
 */
package unnamed;

/** A SizedPool of one of several kinds, told apart by kind. */
public final class SizedPool {
    public final int kind;

    public SizedPool(int kind) {
        this.kind = kind;
    }
}
