package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends SequenceUtilsBase {
    public static ItemSequence asSequence(Iterator iterator) {
        IteratorSequence sequence = new IteratorSequence(iterator);
        // The result wraps one iterator, so it can be traversed only once.
        return new OnceSequence(sequence);
    }

    public static List toList(ItemSequence sequence) {
        Iterator it = sequence.iterator();
        // Empty and single-item sequences get dedicated list objects. An ArrayList is built only
        // for two or more items.
        if (!it.hasNext()) {
            return EmptyItemList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return ListUtils.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        do {
            arrayList.add(it.next());
        } while (it.hasNext());
        return arrayList;
    }
}
