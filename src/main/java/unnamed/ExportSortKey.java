/*
 * Comparator for sorting ExportRequest records; both arguments are cast, so it accepts nothing
 * else.
 */
package unnamed;

import java.util.Comparator;

/**
 * The listing order of completed exports: newest (createdAtMs) first; equal times by output id.
 */
public final class ExportSortKey implements Comparator {
    public final int kind;

    public ExportSortKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        ExportRequest first = (ExportRequest) left;
        ExportRequest second = (ExportRequest) right;
        // The arguments are swapped to get descending time. A record at 200 compared with one at
        // 100 gives Long.compare(100, 200) = -1, so 200 sorts first; equal times fall back to
        // ascending outputId, with "a" before "b".
        int byTime = Long.compare(second.createdAtMs, first.createdAtMs);
        return byTime != 0 ? byTime : first.outputId.compareTo(second.outputId);
    }
}
