/*
 * Orders objects by a wrapped key comparator and breaks ties with a second key chosen by type.
 * Type 0 uses ExportRequest outputId in descending order, 1 uses ShareRecord file names, 2 uses
 * SourceRecord sourceIds, and any other value uses SourceRecordV2 sourceIds. The last three go
 * through ContextRunner.compareValues.
 */
package unnamed;

import java.util.Comparator;

public final class ComparatorChain implements Comparator {

    public final int    type;
    public final Comparator comparator;

    /**
     * The parameter may be any Comparator, but compare casts it to ComparatorByKey, so it must be
     * one; level picks the tie-break branch.
     */
    public ComparatorChain(Comparator cmp, int level) {
        this.type = level;
        this.comparator = cmp;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.type) {
            case 0: {
                int primary = ((ComparatorByKey) this.comparator).compare(a, b);
                if (primary != 0) return primary;
                // Receiver and argument are swapped, so a larger outputId sorts first.
                return ((Comparable) ((ExportRequest) b).outputId)
                        .compareTo(((ExportRequest) a).outputId);
            }
            case 1: {
                int primary = ((ComparatorByKey) this.comparator).compare(a, b);
                if (primary != 0) return primary;
                return ContextRunner.compareValues(
                        ((ShareRecord) a).getFileName(), ((ShareRecord) b).getFileName());
            }
            case 2: {
                int primary = ((ComparatorByKey) this.comparator).compare(a, b);
                if (primary != 0) return primary;
                return ContextRunner.compareValues(
                        ((SourceRecord) a).sourceId,
                        ((SourceRecord) b).sourceId);
            }
            default: {
                int primary = ((ComparatorByKey) this.comparator).compare(a, b);
                if (primary != 0) return primary;
                return ContextRunner.compareValues(
                        ((SourceRecordV2) a).sourceId,
                        ((SourceRecordV2) b).sourceId);
            }
        }
    }
}
