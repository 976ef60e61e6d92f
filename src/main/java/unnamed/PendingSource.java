/*
 * Value object for a reserved V1 copy, with equality over all three fields.
 */
package unnamed;

import java.io.File;

/** A reserved V1 source copy: the incoming copy file, its pending marker and the new sourceId. */
public final class PendingSource {
    public final File copyFile;
    public final File lockFile;
    public final String sourceId;

    public PendingSource(File copyFile, File lockFile, String sourceId) {
        this.copyFile = copyFile;
        this.lockFile = lockFile;
        this.sourceId = sourceId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PendingSource)) {
            return false;
        }
        PendingSource that = (PendingSource) other;
        // equals and hashCode call methods on the fields directly, so all three must be non-null.
        return copyFile.equals(that.copyFile) && lockFile.equals(that.lockFile) && sourceId.equals(that.sourceId);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 31 in field order, so the same fields in the
        // same order give the same hash.
        return (copyFile.hashCode() * 31 + lockFile.hashCode()) * 31 + sourceId.hashCode();
    }
}
