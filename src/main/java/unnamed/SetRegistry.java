/*
 * A process-wide, insertion-ordered set behind Collections.synchronizedSet; single calls are
 * synchronized, but iterating it needs a lock on ENTRIES itself.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** A shared set of registered entries. */
public final class SetRegistry {
    public static final Set ENTRIES = java.util.Collections.synchronizedSet(new LinkedHashSet());

    private SetRegistry() {
    }
}
