/*
 * Lazily yields the elements of a source iterator that pass one of three filters chosen by the
 * constructor. Mode 0 keeps elements accepted by a Mapper. Mode 1 keeps elements of the combined
 * set's first part that are also in its second part. Mode 2 drops elements of the first part equal
 * to the single element of the wrapped second part. hasNext searches ahead and caches one match in
 * nextValue, and next hands it out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// 3 filtering modes multiplexed into one class
public final class FilteringIterator extends UnmodifiableIterator {
    public int mode;
    public Iterator iterator;
    public Object nextValue;
    /**
     * Set here to 4 while a search runs, 3 once the source is exhausted, 1 when a match is cached,
     * and 2 after next consumes it.
     */
    public int state = 2;
    public Object argument;

    public FilteringIterator(CombinedSet combined) {
        this();
        mode = 1;
        argument = combined;
        iterator = combined.first.iterator();
    }

    /**
     * The marker byte is unused; it only selects this overload, and with it mode 2.
     */
    public FilteringIterator(CombinedSet combined, byte marker) {
        this();
        mode = 2;
        argument = combined;
        iterator = combined.first.iterator();
    }

    public FilteringIterator(Iterator iterator, Mapper predicate) {
        this();
        mode = 0;
        this.iterator = iterator;
        argument = predicate;
    }

    public FilteringIterator() {
        super(0);
    }

    @Override
    public boolean hasNext() {
        // State 4 is set for the whole search, so a hasNext call made from inside the predicate or
        // contains check fails this check.
        Checks.checkStateBool(state != 4);
        switch (HashUtils.statusCode(state)) {
            case 0:
                return true;
            case 2:
                return false;
        }
        state = 4;
        Object result = null;
        Object candidate;
        // Advance to the next element accepted by the mode; state 3 marks the end.
        search:
        switch (mode) {
            case 0:
                do {
                    if (!iterator.hasNext()) {
                        state = 3;
                        break search;
                    }
                    candidate = iterator.next();
                } while (!((Mapper) argument).apply(candidate));
                result = candidate;
                break;
            // Intersection: an element survives only if the second set contains it.
            case 1:
                do {
                    if (!iterator.hasNext()) {
                        state = 3;
                        break search;
                    }
                    candidate = iterator.next();
                } while (!((CombinedSet) argument).second.contains(candidate));
                result = candidate;
                break;
            // Every element not equal to the wrapped element survives, including nulls from the
            // source.
            default:
                do {
                    if (!iterator.hasNext()) {
                        state = 3;
                        break search;
                    }
                    candidate = iterator.next();
                } while (((WrappedSet) ((CombinedSet) argument).second).element.equals(candidate));
                result = candidate;
                break;
        }
        nextValue = result;
        if (state != 3) {
            state = 1;
            return true;
        }
        return false;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing nextValue drops the iterator's reference to the returned element, and state 2
        // forces the next hasNext to search again.
        state = 2;
        Object result = nextValue;
        nextValue = null;
        return result;
    }
}
