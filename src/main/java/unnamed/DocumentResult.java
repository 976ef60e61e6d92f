/*
 * Runs as a Function0 that launches the create-document picker for one save. It first re-checks
 * that the host is open, that the source handle still leases the record and that the host's
 * pending picker is still this request. Any failure, including those checks, goes to
 * failDocumentOperation instead of being thrown to the caller.
 */
package unnamed;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

/**
 * Opens the system "create document" picker for a verified document save, on the main thread.
 * The result comes back to MainActivity under the request code, where the chosen destination is
 * registered and the copy starts. A picker that cannot start fails the save at document_picker.
 */
public final class DocumentResult implements Function0 {
    public final SourceHostController host;
    public final String operationId;
    public final String sourceHandle;
    public final ShareRecord record;
    public final DocumentOptions request;
    public final int requestCode;

    public DocumentResult(SourceHostController host, String operationId, String sourceHandle, ShareRecord record,
            DocumentOptions request, int requestCode) {
        this.host = host;
        this.operationId = operationId;
        this.sourceHandle = sourceHandle;
        this.record = record;
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke() {
        try {
            host.ensureOpen();
            host.checkLease(sourceHandle, record);
            // The picker must still be this operation's; a cancel in between has cleared it.
            if (host.pendingPicker != request) {
                throw new AssetException("cancelled", "Document save cancelled", false);
            }
            // The picker offers only openable MP4 documents, with a suggested title that
            // sanitizeTitle builds from the record's display and file names.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_TITLE, MediaFileNames.sanitizeTitle(record.getDisplayName(),
                    record.getFileName()));
            host.activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            host.failDocumentOperation(e, operationId, "document_picker");
        }
        // Unit is returned whether the picker started or the failure path ran.
        return kotlin.Unit.INSTANCE;
    }
}
