/*
 * Presents fromList through function without copying, so changes to fromList show at once. size
 * and clear go straight to fromList, and each iterator wraps fromList's own iterator, started at
 * the same index, in a MappingListIterator.
 */
package unnamed;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

/** A view of fromList with function applied to each element; for lists without fast random access. */
public final class SequentialMappedList extends AbstractSequentialList {
    public final List fromList;
    public final Function function;

    public SequentialMappedList(List fromList, Function function) {
        this.fromList = fromList;
        this.function = function;
    }

    @Override
    public void clear() {
        fromList.clear();
    }

    @Override
    public int size() {
        return fromList.size();
    }

    @Override
    public ListIterator listIterator(int index) {
        return new MappingListIterator(this, fromList.listIterator(index), 0);
    }
}
