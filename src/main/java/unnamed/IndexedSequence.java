/*
 * Lazily pairs elements with their indexes. Each iterator() call asks the factory for a fresh
 * underlying iterator, so every walk starts from whatever iterator the factory returns.
 */
package unnamed;

import java.util.Iterator;
import kotlin.jvm.functions.Function0;

/**
 * Iterates another iterable's elements paired with their indexes (as IndexedValue); the
 * iterator factory gives the underlying iterator.
 */
public final class IndexedSequence implements Iterable {
    public final int kind;
    public final Function0 iteratorFactory;

    public IndexedSequence(int kind, Function0 iteratorFactory) {
        this.kind = kind;
        this.iteratorFactory = iteratorFactory;
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator((Iterator) iteratorFactory.invoke());
    }
}
