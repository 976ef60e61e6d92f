package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * Resolves share records held in either a file store or an asset store. The asset store is
 * consulted first.
 */
public final class SourceRecordResolver {
    public final SourceStore fileSourceStore;
    public final AssetSourceStore assetSourceStore;

    public SourceRecordResolver(SourceStore sourceStore, AssetSourceStore sourceMediaStore) {
        this.fileSourceStore = sourceStore;
        this.assetSourceStore = sourceMediaStore;
    }

    public final File resolveFile(ShareRecord shareRecord) {
        File original;
        if (shareRecord instanceof SourceRecord) {
            SourceStore sourceStore = this.fileSourceStore;
            original = sourceStore.original((SourceRecord) shareRecord);
        } else {
            if (!(shareRecord instanceof SourceRecord2)) {
                // Any record type other than the two known ones is reported as io_error.
                CaptureMetadata.fail(0, "io_error", "Unknown source record");
                return null;
            }
            AssetSourceStore sourceMediaStore = this.assetSourceStore;
            original = sourceMediaStore.getOriginalFile((SourceRecord2) shareRecord);
        }
        return original;
    }

    /** Fails unless the record is still the one stored under its sourceId. */
    public final void record(ShareRecord record) {
        if (!findRecord(record.getFileName()).equals(record)) {
            CaptureMetadata.fail(0, "asset_content_mismatch", "Source record changed");
        }
    }

    public final ShareRecord findRecord(String str) {
        // When both stores know the id, the asset record wins.
        return this.assetSourceStore.hasRecord(str) ? this.assetSourceStore.getRecord(str) : this.fileSourceStore.findRecord(str);
    }

    /**
     * Returns the record and its file only if the file's content still matches the stored
     * fingerprint. Any mismatch is reported as asset_content_mismatch.
     */
    public final KeyValue verifyRecord(String sourceId, Function0 streamSupplier) {
        if (this.assetSourceStore.hasRecord(sourceId)) {
            AssetSourceStore sourceMediaStore = this.assetSourceStore;
            long quotaBytes = sourceMediaStore.quotaBytes;
            long startNanos = System.nanoTime();
            // Only the asset path wraps the stream supplier with a start time and quota. The file
            // path passes the supplier through unchanged.
            DeadlineCall deadlineCall = new DeadlineCall(streamSupplier, startNanos, quotaBytes);
            SourceRecord2 assetRecord = sourceMediaStore.getRecord(sourceId);
            File fileOriginal = sourceMediaStore.getOriginalFile(assetRecord);
            // The timestamp is taken before hashing and compared afterwards. Re-resolving the
            // record checks it still points to the same file, so a replace or write during hashing
            // fails the check.
            long lastModified = fileOriginal.lastModified();
            // The file must still match its recorded fingerprint and must not have moved or changed meanwhile.
            if (AssetFingerprints.compute(fileOriginal, deadlineCall).equals(assetRecord.fingerprint) && sourceMediaStore.getOriginalFile(assetRecord).equals(fileOriginal) && fileOriginal.lastModified() == lastModified) {
                return new KeyValue(assetRecord, fileOriginal);
            }
            CaptureMetadata.fail(0, "asset_content_mismatch", "Original source fingerprint changed");
            return null;
        }
        SourceStore sourceStore = this.fileSourceStore;
        SourceRecord sourceRecord = sourceStore.findRecord(sourceId);
        File fileOriginal2 = sourceStore.original(sourceRecord);
        long lastModified2 = fileOriginal2.lastModified();
        if (SourceFingerprints.compute(fileOriginal2, streamSupplier).equals(sourceRecord.fingerprint) && sourceStore.original(sourceRecord).equals(fileOriginal2) && fileOriginal2.lastModified() == lastModified2) {
            return new KeyValue(sourceRecord, fileOriginal2);
        }
        CaptureMetadata.fail(0, "asset_content_mismatch", "Original source fingerprint changed");
        return null;
    }
}
