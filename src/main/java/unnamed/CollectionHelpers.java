/*
 * Hands set creation to CollectionBuilders, which keeps insertion order and drops duplicates.
 */
package unnamed;

import java.util.Set;

public class CollectionHelpers {
    protected CollectionHelpers() {
    }

    public static Set toSet(Object[] items) {
        return CollectionBuilders.setOf(items);
    }
}
