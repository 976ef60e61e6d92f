/*
 * Lazy transforming list: reads, size and removal all go to fromList, and each element passes
 * through function only when it is read. Nothing is cached, so changes in fromList show through.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.Function;

/** A view of fromList with function applied to each element, read by index. */
public final class RandomAccessMappedList extends AbstractList implements RandomAccess {
    public final List fromList;
    public final Function function;

    public RandomAccessMappedList(List fromList, Function function) {
        this.fromList = fromList;
        this.function = function;
    }

    @Override
    public void clear() {
        // Clears the backing list itself, not a copy of it.
        fromList.clear();
    }

    @Override
    public Object get(int index) {
        return function.apply(fromList.get(index));
    }

    @Override
    public boolean isEmpty() {
        return fromList.isEmpty();
    }

    @Override
    public ListIterator listIterator(int index) {
        return new MappingListIterator(this, fromList.listIterator(index), 1);
    }

    @Override
    public Object remove(int index) {
        // Removes the element from fromList and returns it after applying function, so the caller
        // sees the mapped value.
        return function.apply(fromList.remove(index));
    }

    @Override
    public int size() {
        return fromList.size();
    }
}
