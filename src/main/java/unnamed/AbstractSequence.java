package unnamed;

import java.util.Iterator;

public abstract class AbstractSequence implements Iterable {
    /**
     * Return a string representation of the elements.
     * @return  the elements in brackets, separated by commas.
     */
    @Override
    public final String toString() {
        Iterator asqWi = this.iterator();
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // The flag is true only before the first element, so no separator comes before it. An
        // empty sequence prints "[]".
        boolean notFirst = true;
        while (asqWi.hasNext()) {
            if (!notFirst) sb.append(", ");
            notFirst = false;
            Object element = asqWi.next();
            sb.append(element);
        }
        sb.append(']');
        return sb.toString();
    }
}
