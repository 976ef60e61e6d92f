/*
 * Value object for a reserved V2 copy, with equality over all three fields.
 */
package unnamed;

import java.io.File;

/** A reserved V2 source copy: the incoming file, its pending marker and the new sourceId. */
public final class PendingSourceCopy {
    public final File file;
    public final File lockFile;
    public final String sourceId;

    public PendingSourceCopy(File file, File lockFile, String sourceId) {
        this.file = file;
        this.lockFile = lockFile;
        this.sourceId = sourceId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PendingSourceCopy)) {
            return false;
        }
        PendingSourceCopy that = (PendingSourceCopy) other;
        // equals and hashCode call methods on the fields directly, so all three must be non-null.
        return file.equals(that.file) && lockFile.equals(that.lockFile) && sourceId.equals(that.sourceId);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 31 in field order, matching the fields equals
        // compares.
        return (file.hashCode() * 31 + lockFile.hashCode()) * 31 + sourceId.hashCode();
    }
}
