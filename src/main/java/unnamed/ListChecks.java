package unnamed;

import java.util.Collection;

/** Checks on lists. */
public final class ListChecks {
    private ListChecks() {
    }

    /** Throws NullPointerException when elements holds a null, naming its index. */
    public static void verify(Collection elements) {
        int index = 0;
        for (Object element : elements) {
            if (element == null) {
                throw new NullPointerException("at index " + index);
            }
            index++;
        }
    }
}
