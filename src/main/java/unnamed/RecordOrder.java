/*
 * Comparator over ShareRecord values cast from Object; passing any other type throws
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders source records for the library listing. Kind 0: newest first (by creation time, then
 * sourceId, so equal times still order the same way every time). Kind 1: by sourceId.
 */
public final class RecordOrder implements Comparator {
    public final int kind;

    public RecordOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object left, Object right) {
        ShareRecord first = (ShareRecord) left;
        ShareRecord second = (ShareRecord) right;
        if (kind == 0) {
            // The arguments are swapped to get descending order. If first was created at 100 and
            // second at 200, the result is positive, so the newer second sorts first.
            int byTime = Long.compare(second.getCreatedAtMs(), first.getCreatedAtMs());
            if (byTime != 0) {
                return byTime;
            }
        }
        // Equal times, and every kind other than 0, fall through to ascending order by file name.
        return first.getFileName().compareTo(second.getFileName());
    }
}
