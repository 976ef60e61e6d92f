package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ListHelpers {
    private ListHelpers() {
    }

    /** A sorted copy; the sort is stable. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        ArrayList sorted = new ArrayList();
        for (Object item : items) {
            sorted.add(item);
        }
        sorted.sort(comparator);
        return sorted;
    }
}
