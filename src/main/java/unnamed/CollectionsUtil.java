/*
 * Copies a collection into a new ArrayList so callers can iterate it without seeing later changes
 * to the source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    /** A copy to iterate while the original may change. */
    public static List snapshot(Collection values) {
        return new ArrayList(values);
    }
}
