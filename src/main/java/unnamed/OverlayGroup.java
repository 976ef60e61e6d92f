/*
 * Joins iterables lazily: each iterator starts at the first part and moves on to the next part
 * only when the current one runs out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements of several iterables, one after the other, as one iterable.
 */
public final class OverlayGroup implements Iterable {
    public final Iterable[] parts;

    public OverlayGroup(Iterable[] parts) {
        this.parts = parts;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            private int index;
            private Iterator current;

            @Override
            public boolean hasNext() {
                // Empty parts are skipped, so parts [a], [] and [b] yield a then b.
                while (current == null || !current.hasNext()) {
                    if (index >= parts.length) {
                        return false;
                    }
                    current = parts[index++].iterator();
                }
                return true;
            }

            @Override
            public Object next() {
                // next goes through hasNext, so it also steps past empty parts and throws
                // NoSuchElementException once every part is used up.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
            }
        };
    }
}
