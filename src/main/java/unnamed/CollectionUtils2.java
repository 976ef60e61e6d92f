package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class CollectionUtils2 extends CollectionHelpers {
    /**
     * Delegates to target.addAll, so target's own duplicate and null rules apply.
     */
    public static void addAll(AbstractCollection target, Collection elements) {
        target.addAll(elements);
    }
}
