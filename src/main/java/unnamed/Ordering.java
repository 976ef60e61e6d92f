/*
 * Subclasses supply compare; every call to inverse wraps this ordering in a new ReverseOrdering.
 */
package unnamed;

import java.util.Comparator;

/** A comparator that can be turned around: inverse gives the reverse ordering. */
public abstract class Ordering implements Comparator {
    /** flags is kept for callers that pass one; it has no effect. */
    public Ordering(int flags) {
    }

    @Override
    public abstract int compare(Object left, Object right);

    /** The reverse of this ordering. */
    public Ordering inverse() {
        return new ReverseOrdering(this);
    }
}
