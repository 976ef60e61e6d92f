package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A read-only list view of an array.
 */
public final class ListAdapter extends AbstractList<Object> implements RandomAccess {
    public final int kind;
    public final Object[] values;

    public ListAdapter(int kind, Object[] values) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object[] toArray() {
        return values.clone();
    }
}
