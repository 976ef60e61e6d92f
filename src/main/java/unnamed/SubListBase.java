/*
 * Adapts a SubListSource to AbstractList by forwarding get and size, so the inherited iteration,
 * search and equality methods all work over the source's elements.
 */
package unnamed;

import java.util.AbstractList;

/** A read-only list view over a backing list; reads go straight through to it. */
public abstract class SubListBase<E> extends AbstractList<E> {
    /**
     * Every read goes through this field, so changes to the source show up in the view at once.
     */
    public final SubListSource<E> backingList;

    public SubListBase(SubListSource<E> backingList) {
        this.backingList = backingList;
    }

    @Override
    public E get(int index) {
        return backingList.get(index);
    }

    @Override
    public int size() {
        return backingList.size();
    }
}
