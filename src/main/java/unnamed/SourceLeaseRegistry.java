/*
 * Synchronized, insertion-ordered map from source handle strings to ShareRecord leases. Lookups
 * reject handles that fail SOURCE_HANDLE_PATTERN. Release refuses while a supplied check reports
 * the handle still in use. update repoints leases when a record with the same file name replaces
 * the old one.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SourceLeaseRegistry {
    public final LinkedHashMap leases = new LinkedHashMap();

    public final synchronized void clear() {
        this.leases.clear();
    }

    public final synchronized ShareRecord getLease(String str) {
        try {
            ShareRecord shareRecord;
            // Calling getClass makes a null handle fail with NullPointerException before the
            // lookup.
            str.getClass();
            shareRecord = (ShareRecord) this.leases.get(str);
            if (shareRecord != null) {
                // A stored entry whose key fails the handle pattern is treated as absent. So
                // unknown and malformed handles both give the same invalid_source_handle error.
                if (!MediaFileNames.SOURCE_HANDLE_PATTERN.matches(str)) {
                    shareRecord = null;
                }
            }
            if (shareRecord == null) {
                throw new AssetException("invalid_source_handle", "Unknown or released source lease", false);
            }
            return shareRecord;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public final synchronized void release(String str, SampleReaderAdapter sampleReaderAdapter) throws AssetException {
        if (!MediaFileNames.SOURCE_HANDLE_PATTERN.matches(str)) {
            throw new AssetException("invalid_source_handle", "Invalid source lease", false);
        }
        // The adapter answers whether a preview currently owns this handle; if it does, the lease
        // stays and asset_in_use is thrown. A valid handle with no lease passes both checks and is
        // removed without error.
        if (((Boolean) sampleReaderAdapter.invoke(str)).booleanValue()) {
            throw new AssetException("asset_in_use", "Source preview owns this lease", true);
        }
        this.leases.remove(str);
    }

    /** Every lease of the record's source now names this record (after an edit replaced it). */
    public final synchronized void update(ShareRecord record) {
        for (Object item : this.leases.entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) item;
            // Matching is by file name, so every handle for the same file moves to the new record.
            // setValue keeps each key in its place in the order.
            if (((ShareRecord) entry.getValue()).getFileName().equals(record.getFileName())) {
                entry.setValue(record);
            }
        }
    }

    /** The host closed: every handle is released. */
    public final synchronized void releaseAll() {
        this.leases.clear();
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
