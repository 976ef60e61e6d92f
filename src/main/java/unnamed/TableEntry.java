/*
 * An immutable value pair compared field by field, so equal runs match in collections and equality
 * checks.
 */
package unnamed;

/**
 * One run of an MP4 time table (stts or ctts): count samples that each have this delta (or
 * composition offset).
 */
public final class TableEntry {
    public final long delta;
    public final int count;

    public TableEntry(long delta, int count) {
        this.delta = delta;
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TableEntry)) return false;
        TableEntry other = (TableEntry) obj;
        return delta == other.delta && count == other.count;
    }

    @Override
    public int hashCode() {
        // Combines both fields: delta 1024 and count 3 give 31 * 1024 + 3 = 31747, since
        // Long.hashCode of a small non-negative value is the value itself.
        return 31 * Long.hashCode(delta) + count;
    }

    @Override
    public String toString() {
        return "TableEntry(delta=" + delta + ", count=" + count + ")";
    }
}
