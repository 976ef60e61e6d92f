/*
 * Presents an array of iterables as one sequence, walked source by source.
 */
package unnamed;

import java.util.Iterator;

public final class ConcatenatedIterable extends AbstractSequence {
    public final Iterable[] sources;

    public ConcatenatedIterable(Iterable[] iterableArr) {
        this.sources = iterableArr;
    }

    /**
     * Each call builds a new iterator pair, so separate iterations keep separate positions.
     */
    @Override // unnamed.AbstractSequence
    public final Iterator iterator() {
        // The source count is passed in so the source iterator knows where the array ends.
        SourceIterator sourceIterator = new SourceIterator(this, this.sources.length);
        FlatteningIterator flatteningIterator = new FlatteningIterator();
        flatteningIterator.current = ArrayBackedList.EMPTY;
        flatteningIterator.sourcesIterator = sourceIterator;
        return flatteningIterator;
    }
}
