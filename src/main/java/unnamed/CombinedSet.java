/*
 * A read-only set view over two other sets whose behaviour is chosen by mode2. Mode 0 acts as the
 * intersection of first and second. Any other mode casts second to WrappedSet and acts as first
 * minus that wrapper's single value. Nothing is copied: each query re-reads both sets, so the view
 * tracks later changes to them.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class CombinedSet extends SwitchableSet {
    public final int mode2;
    public final Set first;
    public final Set second;


    public CombinedSet(Set set_1, Set set_2, int mode2) {
        super(1);
        this.mode2 = mode2;
        this.first = set_1;
        this.second = set_2;
    }

    @Override
    public final boolean contains(Object element) {
        int mode2 = this.mode2;
        Set second = this.second;
        Set first = this.first;
        // In the non-zero mode, second must be a WrappedSet, or the cast throws
        // ClassCastException.
        switch (mode2) {
            case 0:
                return first.contains(element) && second.contains(element);

            default:
                return first.contains(element) && !((WrappedSet) second).value.equals(element);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (mode2) {
            case 0:
                return first.containsAll(collection) && second.containsAll(collection);
            default:
                // The non-zero mode has no shortcut here and uses SwitchableSet's containsAll.
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        int mode2 = this.mode2;
        Set first = this.first;
        Set second = this.second;
        switch (mode2) {
            case 0:
                // The intersection is empty exactly when the two sets share no element.
                return Collections.disjoint(second, first);
            default:
                // The difference is empty when the wrapper contains every element of first.
                return ((WrappedSet) second).containsAll(first);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.mode2) {
            case 0:
                // The extra byte argument only selects the other FilteringIterator constructor,
                // and with it the difference mode.
                return new FilteringIterator(this);
            default:
                return new FilteringIterator(this, (byte) 0);
        }
    }

    @Override
    public final int size() {
        int mode2 = this.mode2;
        Set second = this.second;
        Set first = this.first;
        // Size is recounted by a full scan of first on every call. For example, first {a,b,c} with
        // second {b,c,d} gives 2. In the other mode, a wrapped value b also gives 2.
        switch (mode2) {
            case 0:
                Iterator it = first.iterator();
                int size = 0;
                while (it.hasNext()) {
                    if (second.contains(it.next())) {
                        size++;
                    }
                }
                return size;
            default:
                Iterator it2 = first.iterator();
                int size2 = 0;
                while (it2.hasNext()) {
                    if (!((WrappedSet) second).value.equals(it2.next())) {
                        size2++;
                    }
                }
                return size2;
        }
    }
}
