/*
 * Keeps back callbacks in an ArrayList behind AbstractList, so get, size, add and remove work as
 * on any list while set throws UnsupportedOperationException. The public size field is refreshed
 * on every add and remove. AbstractList's clear and addAll route through these methods, so the
 * field follows them too.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;

/** The back callbacks in registration order; the newest active one handles back first. */
public final class BackStack extends AbstractList {
    private final ArrayList items = new ArrayList();
    public int size;

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Object element) {
        items.add(index, element);
        size = items.size();
    }

    @Override
    public Object remove(int index) {
        Object removed = items.remove(index);
        size = items.size();
        return removed;
    }
}
