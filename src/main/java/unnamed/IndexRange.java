/*
 * A read-only list view of an inclusive int range that computes its elements from first and stores
 * none. get and size derive each value, and iteration goes through IndexRangeIterator.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * The ints from first up to last, both included (empty when last &lt; first).
 */
public final class IndexRange extends AbstractList<Integer> {
    public final int first;
    public final int last;

    public IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public final Integer get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return Integer.valueOf(this.first + index);
    }

    @Override
    public final int size() {
        // For example, first 3 and last 5 give size 3, and first 3 and last 2 give 0.
        return this.last < this.first ? 0 : this.last - this.first + 1;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IndexRangeIterator(this.first, this.last);
    }
}
