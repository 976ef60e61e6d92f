/*
 * Static helpers that turn an iterator into a Kotlin sequence and a sequence into a list.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends SequenceUtilsBase {
    public static Sequence asSequence(Iterator iterator) {
        IteratorSequence sequence = new IteratorSequence(iterator);
        return new OnceSequence(sequence);
    }

    /**
     * Picks the list type by element count: none gives emptyList, one gives singletonList, more
     * gives an ArrayList; for a, b, c it reads a, sees more, then collects b and c.
     */
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return CollectionsKt.emptyList();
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
