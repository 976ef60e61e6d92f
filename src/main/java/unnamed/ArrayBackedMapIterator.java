/*
 * Index cursor over a live ArrayBackedMap. It reads the map's count on every hasNext, so entries
 * added or removed through the map between calls change what is walked.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an ArrayBackedMap by index: kind 0 its keys, any other kind its values; remove removes the entry. */
public final class ArrayBackedMapIterator implements Iterator {
    public final ArrayBackedMap map;
    public final int kind;
    private int index;
    private boolean canRemove;

    public ArrayBackedMapIterator(ArrayBackedMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.count;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = kind == 0 ? map.keyAt(index) : map.valueAt(index);
        index++;
        canRemove = true;
        return element;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // Steps back before removeAt, so the entry that slides into this slot is the one returned
        // by the next call to next.
        index--;
        map.removeAt(index);
        canRemove = false;
    }
}
