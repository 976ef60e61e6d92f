/*
 * Yields first through last inclusive without stepping past Integer.MAX_VALUE, because it stops by
 * comparing with last rather than by incrementing beyond it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Steps through the ints of an IndexRange; hasMore tells whether nextInt has one left.
 */
public final class IndexRangeIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasMore;
    public int next;

    public IndexRangeIterator(int first, int last) {
        this.last = last;
        this.hasMore = first <= last;
        // For an empty range, next is set to last, so nextInt sees value == last with hasMore
        // false and throws.
        this.next = this.hasMore ? first : last;
    }

    public final int nextInt() {
        int value = this.next;
        if (value == this.last) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next = value + 1;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Integer next() {
        return Integer.valueOf(nextInt());
    }
}
