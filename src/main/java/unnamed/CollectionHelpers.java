package unnamed;

import java.util.Set;

public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static Set toSet(Object[] items) {
        return CollectionBuilders.setOf(items);
    }
}
