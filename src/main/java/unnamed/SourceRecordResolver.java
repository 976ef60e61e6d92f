/*
 * Finds share records in two stores, checking the asset store first and the file store as a
 * fallback, and maps each record to its original File. verifyRecord re-reads that file and returns
 * the record paired with it only when three checks hold: the decoded content equals the recorded
 * content, the record still resolves to the same file, and the file's modification time is
 * unchanged. Otherwise it reports asset_content_mismatch through Failures.fail. Only the asset
 * path wraps the stream supplier in a DeadlineCall.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class SourceRecordResolver {
    public final SourceStore fileSourceStore;
    public final AssetSourceStore assetSourceStore;

    public SourceRecordResolver(SourceStore sourceStore, AssetSourceStore sourceMediaStore) {
        this.fileSourceStore = sourceStore;
        this.assetSourceStore = sourceMediaStore;
    }

    /**
     * The record's runtime type picks the store: a SourceRecord goes to the file store, a
     * SourceRecordV2 to the asset store, and anything else is reported as io_error.
     */
    public final File resolveFile(ShareRecord shareRecord) {
        File original;
        if (shareRecord instanceof SourceRecord) {
            SourceStore sourceStore = this.fileSourceStore;
            original = sourceStore.resolveOriginal((SourceRecord) shareRecord);
        } else {
            if (!(shareRecord instanceof SourceRecordV2)) {
                Failures.fail(0, "io_error", "Unknown source record");
                return null;
            }
            AssetSourceStore sourceMediaStore = this.assetSourceStore;
            original = sourceMediaStore.getOriginalFile((SourceRecordV2) shareRecord);
        }
        return original;
    }

    /** Fails unless the record is still the one stored under its sourceId. */
    public final void record(ShareRecord record) {
        // The stored record is looked up by the record's getFileName value and compared with
        // equals, so a change in any compared field counts as a mismatch.
        if (!findRecord(record.getFileName()).equals(record)) {
            Failures.fail(0, "asset_content_mismatch", "Source record changed");
        }
    }

    public final ShareRecord findRecord(String str) {
        // When both stores hold the id, the asset store wins.
        return this.assetSourceStore.hasRecord(str) ? this.assetSourceStore.getRecord(str) : this.fileSourceStore.loadRecord(str);
    }

    public final KeyValue verifyRecord(String sourceId, Function0 streamSupplier) {
        if (this.assetSourceStore.hasRecord(sourceId)) {
            AssetSourceStore sourceMediaStore = this.assetSourceStore;
            long quotaBytes = sourceMediaStore.quotaBytes;
            long startNanos = System.nanoTime();
            // The start time and the store's quotaBytes travel with the supplier, and the read
            // below goes through this call rather than the raw supplier.
            DeadlineCall deadlineCall = new DeadlineCall(streamSupplier, startNanos, quotaBytes);
            SourceRecordV2 assetRecord = sourceMediaStore.getRecord(sourceId);
            File fileOriginal = sourceMediaStore.getOriginalFile(assetRecord);
            // The modification time is taken before the read, so a write during the read shows up
            // in the comparison afterwards.
            long lastModified = fileOriginal.lastModified();
            // The file must still match its recorded fingerprint and must not have moved or changed meanwhile.
            if (MediaExportSupport.readDecodedFile(fileOriginal, deadlineCall).equals(assetRecord.content) && sourceMediaStore.getOriginalFile(assetRecord).equals(fileOriginal) && fileOriginal.lastModified() == lastModified) {
                return new KeyValue(assetRecord, fileOriginal);
            }
            Failures.fail(0, "asset_content_mismatch", "Original source fingerprint changed");
            return null;
        }
        SourceStore sourceStore = this.fileSourceStore;
        SourceRecord sourceRecord = sourceStore.loadRecord(sourceId);
        // The file store path reads through the supplier as given, with no DeadlineCall.
        File fileOriginal2 = sourceStore.resolveOriginal(sourceRecord);
        long lastModified2 = fileOriginal2.lastModified();
        if (MediaExportSupport.readDecodedFile(fileOriginal2, streamSupplier).equals(sourceRecord.content) && sourceStore.resolveOriginal(sourceRecord).equals(fileOriginal2) && fileOriginal2.lastModified() == lastModified2) {
            return new KeyValue(sourceRecord, fileOriginal2);
        }
        Failures.fail(0, "asset_content_mismatch", "Original source fingerprint changed");
        return null;
    }
}
