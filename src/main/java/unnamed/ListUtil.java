package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    public static ArrayList plus(Collection first, Collection second) {
        ArrayList joined = new ArrayList(first.size() + second.size());
        joined.addAll(first);
        joined.addAll(second);
        return joined;
    }

    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        return ListHelpers.sortedWith(items, comparator);
    }
}
