/*
 * Builds, once at class load, a key pattern and a set of request keys, and sets defaultFlags to
 * zero.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AllowedKeys {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
        // Matches 1 to 96 characters: a letter or digit first, then letters, digits, dots,
        // underscores or hyphens.
        new RegexPattern("[A-Za-z0-9][A-Za-z0-9._-]{0,95}");
        // Builds the request keys without the first "deadlineMs" and with "token"; the result is not kept.
        Set setOf = SetUtils.setOf(new String[]{"runId", "operationId", "sourceHandle", "sourceId", "expectedSha256", "expectedByteCount", "deadlineMs"});
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.mapCapacity(setOf.size()));
        // The flag stops the skipping after one match, so a second deadlineMs would be kept.
        boolean removedDeadline = false;
        for (Object obj : setOf) {
            if (!removedDeadline && Equality.areEqual(obj, "deadlineMs")) {
                removedDeadline = true;
            } else {
                linkedHashSet.add(obj);
            }
        }
        // Sized for the kept keys plus the one added "token".
        AbstractCollection linkedHashSet2 = new LinkedHashSet(CapacityUtils.mapCapacity(linkedHashSet.size() + 1));
        linkedHashSet2.addAll(linkedHashSet);
        linkedHashSet2.add("token");
    }
}
