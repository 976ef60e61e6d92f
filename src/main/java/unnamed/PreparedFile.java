/*
 * Immutable record that pairs a pending source and its source record with a temporary File and a
 * modification time, compared by value over all four fields.
 */
package unnamed;

import java.io.File;

public final class PreparedFile {
    public final PendingSource copy;
    public final SourceRecord record;
    public final File temporary;
    public final long modified;

    public PreparedFile(PendingSource copy, SourceRecord record, File temporary, long modified) {
        this.copy = copy;
        this.record = record;
        this.temporary = temporary;
        this.modified = modified;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object instanceof PreparedFile) {
            PreparedFile other = (PreparedFile) object;
            // copy, record and temporary must be non-null, because equals and hashCode dereference
            // them. File equality compares abstract paths, not file contents.
            if (copy.equals(other.copy) && record.equals(other.record) && temporary.equals(other.temporary) && modified == other.modified)
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over the fields in the same order equals compares them.
        return ((copy.hashCode() * 31 + record.hashCode()) * 31 + temporary.hashCode()) * 31 + Long.hashCode(modified);
    }

    @Override
    public final String toString() {
        return "Prepared(copy=" + copy + ", record=" + record + ", temporary=" + temporary + ", modified=" + modified + ")";
    }
}
