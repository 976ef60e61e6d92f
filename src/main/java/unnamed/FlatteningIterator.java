/*
 * Chains iterators lazily: hasNext pulls the next source only when the current one is used up,
 * next hands out an element and remembers its source, and remove relies on that memory.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of several iterators one after another. sourcesIterator yields the
 * iterators (or iterables) in turn; current is the one being walked. remove removes from the
 * iterator the last element came from.
 */
public final class FlatteningIterator implements Iterator {
    public Iterator current;
    /**
     * A null value means there are no sources; each element it yields may be an Iterable or an
     * Iterator.
     */
    public Iterator sourcesIterator;
    private Iterator toRemove;

    @Override
    public boolean hasNext() {
        // Loops so that empty sources are skipped, so sources [empty, [a]] reach a in one call; a
        // null element casts to a null Iterator and is skipped too, while any other type throws
        // ClassCastException.
        while (current == null || !current.hasNext()) {
            if (sourcesIterator == null || !sourcesIterator.hasNext()) {
                return false;
            }
            Object next = sourcesIterator.next();
            current = next instanceof Iterable ? ((Iterable) next).iterator() : (Iterator) next;
        }
        return true;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Recorded here because a later hasNext may move current on to the next source before
        // remove is called.
        toRemove = current;
        return current.next();
    }

    @Override
    public void remove() {
        if (toRemove == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        toRemove.remove();
        // Cleared so that a second remove with no next in between throws instead of removing
        // twice.
        toRemove = null;
    }
}
