/*
 * Adapts an iterator lazily: subclasses supply transform, hasNext and remove pass straight
 * through, and next applies transform to each element as it is fetched.
 */
package unnamed;

import java.util.Iterator;

/** Hands out each element of backing passed through transform; remove goes to backing. */
public abstract class TransformingIterator implements Iterator {
    public final Iterator backing;

    public TransformingIterator(Iterator backing) {
        // Rejecting null here makes a missing backing iterator fail at construction instead of at
        // the first call.
        if (backing == null) {
            throw new NullPointerException();
        }
        this.backing = backing;
    }

    public abstract Object transform(Object value);

    @Override
    public final boolean hasNext() {
        return backing.hasNext();
    }

    @Override
    public final Object next() {
        return transform(backing.next());
    }

    @Override
    public final void remove() {
        backing.remove();
    }
}
