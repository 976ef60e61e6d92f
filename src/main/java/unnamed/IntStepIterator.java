/*
 * Walks a progression by step in either direction and stops on equality with finalElement, so it
 * never steps past it. last must be reachable from first in whole steps, as IntSteps ensures.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the ints of a progression; hasNextValue is false once last was returned.
 */
public final class IntStepIterator implements Iterator<Integer> {
    public final int step;
    public final int finalElement;
    public boolean hasNextValue;
    public int next;

    public IntStepIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasNextValue = step > 0 ? first <= last : first >= last;
        // An empty progression starts at last, so next() sees the end with hasNextValue false and
        // throws.
        this.next = hasNextValue ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public Integer next() {
        int value = next;
        if (value == finalElement) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
        } else {
            next += step;
        }
        return value;
    }
}
