/*
 * A lazy Iterable view that pairs a source Iterable with a Mapper. Each iterator() call wraps a
 * fresh source iterator in a new FilteringIterator, so the view can be iterated again whenever the
 * source can.
 */
package unnamed;

import java.util.Iterator;

public final class TransformingIterable extends AbstractSequence {
    public final Iterable source;
    public final Mapper mapper;

    public TransformingIterable(Iterable iterable, Mapper mapper) {
        this.source = iterable;
        this.mapper = mapper;
    }

    @Override
    public final Iterator iterator() {
        Iterator it = this.source.iterator();
        // Throws NullPointerException if the source returns a null iterator, before any wrapper is
        // built.
        it.getClass();
        return new FilteringIterator(it, this.mapper);
    }
}
