/*
 * Builds lists and sets from arrays.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollectionBuilders {
    private CollectionBuilders() {
    }

    public static List listOf(Object[] items) {
        // Arrays.asList gives a fixed-size list backed by items, so a write through either one
        // shows in the other.
        return Arrays.asList(items);
    }

    /** An insertion-ordered set of the items. */
    public static Set setOf(Object[] items) {
        // Duplicates collapse to their first occurrence.
        return new LinkedHashSet(Arrays.asList(items));
    }
}
