/*
 * Publishes a normalized editing copy for one share request, run as a Kotlin Function0. It opens
 * the host, begins a ledger operation under scopeId, checks the lease, records the request in the
 * edit cache and validates the asset handle. Only then, and only if the source file's length and
 * modification time still equal the values captured earlier, the ledger executes a PublishTask. On
 * success it marks the operation complete in the host's status map and hands the ledger result to
 * the callback. Otherwise it reports asset_content_mismatch.
 */
package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

public final class EditingCopyTask implements Function0 {
    public final SourceHostController host;
    public final String scopeId;
    public final String requestId;
    public final ShareRecord request;
    public final AssetHandle handle;
    public final File sourceFile;
    public final long expectedLength;
    public final long expectedLastModifiedMs;
    public final SourceNormalizationProof proof;
    public final ResultCallback result;
    public final Clock clock;
    public final Cache cache;
    public final SourceEditNormalizationOrigin origin;

    public EditingCopyTask(
        SourceHostController sourceHostController, String str, String str2, ShareRecord shareRecord, AssetHandle assetHandle, File file, long j, long j2, SourceNormalizationProof sourceNormalizationProof, ResultCallback callback, Clock clock, Cache cache, SourceEditNormalizationOrigin sourceEditNormalizationOrigin
    ) {
        this.host = sourceHostController;
        this.scopeId = str;
        this.requestId = str2;
        this.request = shareRecord;
        this.handle = assetHandle;
        this.sourceFile = file;
        this.expectedLength = j;
        this.expectedLastModifiedMs = j2;
        this.proof = sourceNormalizationProof;
        this.result = callback;
        this.clock = clock;
        this.cache = cache;
        this.origin = sourceEditNormalizationOrigin;
    }

    @Override
    public final Object invoke() {
        // The proof's target duration serves as both doneUs and totalUs, so the finished status
        // reads as full progress, e.g. 5000000 of 5000000.
        final long j = proof.targetDurationUs;
        SourceHostController host = this.host;
        // These steps run in a fixed order before the file comparison, so the ledger operation is
        // already begun when the lease, cache and handle checks run.
        host.ensureOpen();
        OperationLedger ledger = host.operationLedger;
        ledger.begin(scopeId);
        host.checkLease(requestId, request);
        host.editCache().record(request);
        handle.ensureValid();
        // Publish only if the original file is unchanged since it was probed.
        if (sourceFile.length() == expectedLength && sourceFile.lastModified() == expectedLastModifiedMs) {
            // The ledger runs the PublishTask keyed by scopeId and the request's file name, and
            // its returned map becomes the value passed to the callback.
            Map executeExclusive = ledger.execute(scopeId, request.getFileName(), new PublishTask(
                host,
                clock,
                cache,
                origin,
                handle,
                request,
                proof,
                2
            ));
            // ConcurrentHashMap.put replaces any earlier status stored under the same scopeId.
            ConcurrentHashMap statuses = host.normalizedEditStatus;
            statuses.put(scopeId, MapUtils.mapOf(new KeyValue[]{
                new KeyValue("operationId", scopeId),
                new KeyValue("status", "complete"),
                new KeyValue("doneUs", Long.valueOf(j)),
                new KeyValue("totalUs", Long.valueOf(j))
            }));
            result.success(executeExclusive);
            return kotlin.Unit.INSTANCE;
        }
        // On a mismatch this method writes no status and does not call the callback.
        ErrorReporter.fail(0, "asset_content_mismatch", "Original source changed before editing-copy publication");
        return null;
    }
}
