/*
 * Immutable tag object whose only state is the kind fixed at construction.
 */
package unnamed;

/** A ViewFilter of one of several kinds, told apart by kind. */
public final class ViewFilter {
    public final int kind;

    public ViewFilter(int kind) {
        this.kind = kind;
    }
}
