/*
 * Function object with two behaviours, chosen by the constructor that built it; the constructor
 * also fixes how invoke casts the untyped inputs. Mode 1 writes a source record, its metadata and
 * its identity to a DataOutputStream in a fixed field order. Mode 0 runs a share handoff for a
 * Registration: under one deadline it verifies the cached record, resolves a preparation and a
 * document handoff, then launches a ShareTask or, on failure, a BackgroundTask. Both modes return
 * Unit.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class SigningTask implements Function1 {
    /**
     * 1 from the serialization constructor and 0 from the share constructor; invoke treats every
     * value other than 1 as the share mode.
     */
    public final int mode;
    public final Object firstInput;
    public final Object secondInput;
    public final Object thirdInput;
    public final String firstText;
    public final String secondText;
    /**
     * Holds a SourceIdentity in mode 1 and a ResultCallback in mode 0.
     */
    public final Object fourthInput;
    public final String tag;

    public SigningTask(SourceRecordV2 sourceRecord, AssetSourceStore store, SourceMetadataV2 metadata, SourceIdentity identity, String firstText, String secondText, String tag) {
        this.mode = 1;
        this.firstInput = sourceRecord;
        this.secondInput = store;
        this.thirdInput = metadata;
        this.fourthInput = identity;
        this.firstText = firstText;
        this.secondText = secondText;
        this.tag = tag;
    }

    public SigningTask(SourceHostController host, ShareRecord record, Map destinationMap, String sourceText, String signatureHeader, ResultCallback callback, String tag) {
        this.mode = 0;
        this.firstInput = host;
        this.secondInput = record;
        this.thirdInput = destinationMap;
        this.firstText = sourceText;
        this.secondText = signatureHeader;
        this.fourthInput = callback;
        this.tag = tag;
    }

    @Override
    public Object invoke(Object object) {
        int mode = this.mode;
        kotlin.Unit location = kotlin.Unit.INSTANCE;
        switch (mode) {
            case 1:
                try {
                    DataOutputStream dataOutputStream = (DataOutputStream) object;
                    // The header is a constant int followed by format version 2. Every later field
                    // is written in a set order, so anything that reads this data must take the
                    // fields in the same order.
                    dataOutputStream.writeInt(1112822578);
                    dataOutputStream.writeInt(2);
                    SourceRecordV2 sourceRecord = (SourceRecordV2) firstInput;
                    // writeUTF throws NullPointerException on null and UTFDataFormatException past
                    // 65535 encoded bytes, so these fields must be non-null and bounded.
                    dataOutputStream.writeUTF(sourceRecord.sourceId);
                    dataOutputStream.writeLong(sourceRecord.createdAtMs);
                    dataOutputStream.writeUTF("android-source-v2");
                    dataOutputStream.writeUTF(sourceRecord.locatorKey);
                    Cache cache = sourceRecord.content;
                    dataOutputStream.writeLong(cache.sizeBytes);
                    dataOutputStream.writeUTF(cache.contentKey);
                    SourceMetadataV2 metadata = (SourceMetadataV2) thirdInput;
                    AssetSourceStore store = (AssetSourceStore) secondInput;
                    Long duration = metadata.durationUs;
                    // Only forces a NullPointerException when store is null; writeNullableString
                    // is called statically.
                    store.getClass();
                    // Optional metadata goes through writeNullableString as decimal or true/false
                    // strings, or as null when absent.
                    AssetSourceStore.writeNullableString(dataOutputStream, duration != null ? duration.toString() : null);
                    Integer displayWidth = metadata.displayWidth;
                    AssetSourceStore.writeNullableString(dataOutputStream, displayWidth != null ? displayWidth.toString() : null);
                    Integer displayHeight = metadata.displayHeight;
                    AssetSourceStore.writeNullableString(dataOutputStream, displayHeight != null ? displayHeight.toString() : null);
                    Integer rotationDegrees = metadata.rotationDegrees;
                    AssetSourceStore.writeNullableString(dataOutputStream, rotationDegrees != null ? rotationDegrees.toString() : null);
                    Boolean hasAudio = metadata.hasAudio;
                    AssetSourceStore.writeNullableString(dataOutputStream, hasAudio != null ? hasAudio.toString() : null);
                    SourceIdentity identity = (SourceIdentity) fourthInput;
                    AssetSourceStore.writeNullableString(dataOutputStream, identity.container);
                    AssetSourceStore.writeNullableString(dataOutputStream, identity.extension);
                    dataOutputStream.writeUTF(identity.mimeType);
                    dataOutputStream.writeUTF(identity.origin);
                    AssetSourceStore.writeNullableString(dataOutputStream, identity.trackKind);
                    dataOutputStream.writeUTF(firstText);
                    dataOutputStream.writeUTF(secondText);
                    dataOutputStream.writeUTF(sourceRecord.displayName);
                    // The presence flag comes first, so a reader knows whether a tag string
                    // follows.
                    dataOutputStream.writeBoolean(tag != null);
                    if (tag != null)
                        dataOutputStream.writeUTF(tag);
                    return location;
                } catch (IOException exception) {
                    // The checked IOException leaves invoke unwrapped through sneakyThrow.
                    throw sneakyThrow(exception);
                }
            default:
                SourceHostController host = (SourceHostController) firstInput;
                ShareRecord record = (ShareRecord) secondInput;
                Map destination = (Map) thirdInput;
                String sourceText = firstText;
                String signatureHeader = secondText;
                ResultCallback callback = (ResultCallback) fourthInput;
                String tag = this.tag;
                Registration registration = (Registration) object;
                try {
                    // One DeadlineCall, started now with the configured operation timeout, is
                    // passed to all three steps below, so they share a single time budget.
                    long timeout = host.timeoutConfig.operationTimeoutMs;
                    OperationCancellationCheck dispatchTask = new OperationCancellationCheck(host, registration, sourceText, 0);
                    long start = System.nanoTime();
                    DeadlineCall state = new DeadlineCall(dispatchTask, start, timeout);
                    // Looks up the cached record by file name; the returned pair holds the
                    // verified ShareRecord and its File.
                    KeyValue keyValue = host.editCache().verifyRecord(record.getFileName(), state);
                    ShareRecord candidate = (ShareRecord) keyValue.first;
                    SourceShareCandidate preparation = host.resolvePreparation(destination, candidate, (File) keyValue.second, state);
                    SourceDocumentShareSaved documentHandoff = host.verifyDocumentHandoff(destination, preparation, state);
                    ShareTask task = new ShareTask(host, signatureHeader, candidate, sourceText, callback, record, documentHandoff, tag, preparation);
                    DigestReader reader = new DigestReader(0);
                    // On success the handoff goes on in a ShareTask, which gets both the original
                    // and the verified record.
                    registration.launch(task, reader);
                } catch (Exception exception) {
                    // Any Exception from the steps above becomes an AssetException. It goes out
                    // through a BackgroundTask launched on the same registration with the
                    // callback, not as a thrown exception.
                    AssetException assetException = SourceHostController.toSourceError(exception);
                    BackgroundTask task = new BackgroundTask(host, sourceText, assetException, callback, exception, record, 12);
                    DigestReader reader = new DigestReader(0);
                    registration.launch(task, reader);
                }
                return location;
        }
    }

    // Rethrows a checked exception unchecked, since invoke cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
