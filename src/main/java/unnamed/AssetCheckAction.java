/*
 * A two-argument callback that re-checks a shared document asset before passing it on. It builds a
 * DocumentTask bounded by the host's I/O timeout, verifies the asset's record through the edit
 * cache, and obtains a copy through the copy cache. It then compares the resulting handoff with
 * the binding stored in the document registry. Only when the two match is the callback given a
 * DocumentResult; on a mismatch it reports an error and returns null.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AssetCheckAction implements Function2 {

    public final SourceHostController host;
    public final ShareRecord assetRef;
    public final String fileName;
    public final String assetKey;
    public final String filePath;
    public final DocumentOptions options;
    public final int flags;

    public AssetCheckAction(SourceHostController host, ShareRecord assetRef, String fileName,
                            String assetKey, String filePath, DocumentOptions options, int flags) {
        this.host = host;
        this.assetRef = assetRef;
        this.fileName = fileName;
        this.assetKey = assetKey;
        this.filePath = filePath;
        this.options = options;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Registration registration = (Registration) arg1;
        Function1 callback = (Function1) arg2;

        java.util.Objects.requireNonNull(registration);
        java.util.Objects.requireNonNull(callback);

        SourceHostController hostCtrl = this.host;
        long timeout = hostCtrl.timeoutConfig.ioTimeoutMs;

        DocumentTask task = new DocumentTask(
                hostCtrl, registration, this.assetKey, this.filePath, this.assetRef, 0);

        long now = System.nanoTime();
        // The same DeadlineCall goes to both cache calls below, so they share one start time and
        // one ioTimeoutMs budget.
        DeadlineCall deadlineCall = new DeadlineCall(task, now, timeout);

        // The returned pair holds the verified record first and its file second, and both feed the
        // copy-cache call.
        KeyValue editCollector = hostCtrl.editCache().verifyRecord(this.assetRef.getFileName(), deadlineCall);
        ShareRecord editRecord = (ShareRecord) editCollector.first;
        File editFile = (File) editCollector.second;

        KeyValue copyResult = hostCtrl.copyCache().obtain(this.fileName, editRecord, editFile, deadlineCall);

        DocumentShareBinding verifiedHandoff = SourceHostController.toVerifiedHandoff(
                (SourceShareCandidate) copyResult.first);

        AssetRegistry registry = hostCtrl.documentHost;
        DocumentShareBinding storedHandoff;
        // The stored binding is read under the registry's monitor, so it stays consistent with
        // other code that locks the same registry object.
        synchronized (registry) {
            storedHandoff = registry.requireEntry(this.assetKey).binding;
        }
        // If the asset changed between verification and this read, the two bindings differ and the
        // callback is never run.
        if (verifiedHandoff.equals(storedHandoff)) {
            callback.invoke(new DocumentResult(
                    hostCtrl, this.assetKey, this.filePath, editRecord, this.options, this.flags));
            return kotlin.Unit.INSTANCE;
        }

        // On a mismatch the callback is skipped entirely, and the method returns null instead of
        // Unit.
        int errorCode = 0;
        String errorTitle = "asset_content_mismatch";
        String errorMsg = "Document candidate changed";
        ErrorReporter.report(errorCode, errorTitle, errorMsg);

        return null;
    }
}
