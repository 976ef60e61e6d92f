/*
 * Wraps a LinkedHashSet, so iteration follows first insertion and duplicates collapse: of(2, 1, 2)
 * iterates 2 then 1 and has size 2.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * An immutable set of track types (1 audio, 2 video, 3 text, 4 image), in the order given.
 */
public final class TrackTypeSet extends AbstractSet<Integer> {
    private final LinkedHashSet<Integer> types;

    private TrackTypeSet(LinkedHashSet<Integer> types) {
        this.types = types;
    }

    public static TrackTypeSet of(Integer... types) {
        return new TrackTypeSet(new LinkedHashSet<>(Arrays.asList(types)));
    }

    /**
     * Boxes the first two values and forwards to the varargs form; a null third ends up as a null
     * element.
     */
    public static TrackTypeSet of(int first, int second, Integer third) {
        return of(new Integer[]{first, second, third});
    }

    @Override
    public Iterator<Integer> iterator() {
        // The wrapper hides the backing iterator's remove, so Iterator's default remove throws
        // UnsupportedOperationException; add already throws through AbstractSet, which keeps the
        // set unchanged.
        Iterator<Integer> iterator = types.iterator();
        return new Iterator<Integer>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Integer next() {
                return iterator.next();
            }
        };
    }

    @Override
    public int size() {
        return types.size();
    }
}
