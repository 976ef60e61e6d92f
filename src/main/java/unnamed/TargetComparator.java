/*
 * Builds a chain of comparators. The root ranks targets whose level-0 key equals preferred ahead
 * of the rest; each later link first asks the previous one and only on a tie compares its own
 * level's key. key.invoke(target, level) supplies the value compared at each level.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders distribution target maps. The first comparator puts the preferred (last used) target
 * first; each further one keeps the order of the one before and breaks its ties by the key of
 * its level (see BridgeLambda kind 9).
 */
public final class TargetComparator implements Comparator {
    public final TargetComparator previous;
    public final BridgeLambda key;
    public final String preferred;
    public final int level;

    public TargetComparator(BridgeLambda key, String preferred) {
        this.previous = null;
        this.key = key;
        this.preferred = preferred;
        this.level = 0;
    }

    public TargetComparator(TargetComparator previous, BridgeLambda key, int level) {
        this.previous = previous;
        this.key = key;
        this.preferred = null;
        this.level = level;
    }

    @Override
    public int compare(Object first, Object second) {
        if (previous == null) {
            boolean firstPreferred = preferred != null && preferred.equals(key.invoke(first, 0));
            boolean secondPreferred = preferred != null && preferred.equals(key.invoke(second, 0));
            // The arguments are swapped so a preferred first target sorts first: true against
            // false gives -1. A null preferred makes every pair equal at this level.
            return Boolean.compare(secondPreferred, firstPreferred);
        }
        // Earlier levels always decide first; this level only breaks their ties.
        int order = previous.compare(first, second);
        if (order != 0) {
            return order;
        }
        // The key at this level must be Comparable, and a null key for first throws
        // NullPointerException.
        return ((Comparable) key.invoke(first, level)).compareTo(key.invoke(second, level));
    }
}
