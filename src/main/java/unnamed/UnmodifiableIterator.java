/*
 * Base for read-only iterators: subclasses supply hasNext and next, and remove is final so no
 * subclass can enable it.
 */
package unnamed;

import java.util.Iterator;

/** An iterator that does not support remove. */
public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    public UnmodifiableIterator() {
    }

    /** flags is kept for callers that pass one; it has no effect. */
    public UnmodifiableIterator(int flags) {
    }

    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
