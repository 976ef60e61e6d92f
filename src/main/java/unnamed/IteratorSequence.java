package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** A sequence over one iterator; walking it uses the iterator up. */
public final class IteratorSequence implements Sequence {
    public final Iterator iterator;

    public IteratorSequence(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        return iterator;
    }
}
