/*
 * Runs one of two preparation steps for a source, chosen by variant. Each step is given a
 * Registration and a Function1 that receives the finished task. Both steps start a DeadlineCall
 * from the controller's timeout config and acquire the source's record and file from the edit
 * cache. They call the Function1 only after every check has passed. Variant 0 converts into a
 * reserved handoff file and verifies the source, the copy and the manifest; variant 1 obtains a
 * verified document, creates it and schedules a verification task. Failures never reach the
 * Function1 and leave through the outer catch.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Variant 0 prepares an editing copy of a source, variant 1 verifies a document.
public final class CopyPreparationStep implements Function2 {
    /**
     * Selects the branch run by invoke: the first constructor sets 0, the second sets 1. The field
     * "extra" holds a ObjectRef for 0 and a request id String for 1.
     */
    public final int variant;
    /**
     * Supplies the timeout config, caches, stores and hosts that both branches use.
     */
    public final SourceHostController controller;
    public final ShareRecord source;
    public final String assetName;
    public final String label;
    public final Serializable extra;
    /**
     * Passed on unchanged to the task handed to o1.
     */
    public final ResultCallback scope;

    /**
     * Builds the editing-copy variant (0). The handoff holder is stored in "extra" and filled in
     * during invoke.
     */
    public CopyPreparationStep(SourceHostController controller, ShareRecord source, ObjectRef handoffHolder, String assetName,
            String label, ResultCallback scope) {
        // Variant 0 has no request id; its ObjectRef is stored in extra instead.
        variant = 0;
        this.controller = controller;
        this.source = source;
        this.extra = handoffHolder;
        this.assetName = assetName;
        this.label = label;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The outer catch only rethrows; each branch's own catch runs first.
        try {
            int variant = this.variant;
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            Serializable extra = this.extra;
            switch (variant) {
                case 0:
                    {
                        SourceHostController controller = this.controller;
                        ShareRecord source = this.source;
                        ObjectRef handoffHolder = (ObjectRef) extra;
                        String assetName = this.assetName;
                        String label = this.label;
                        ResultCallback scope = this.scope;
                        // o is the Registration given to the timeout handler; o1 receives the
                        // finished task and is called at most once, on success.
                        Registration registration = (Registration) o;
                        Function1 ready = (Function1) o1;
                        try {
                            // A single deadline, started here, is handed to the cache, converter
                            // and digests. The convert timeout therefore bounds the whole
                            // sequence, not each stage on its own.
                            long convertTimeoutMs = controller.timeoutConfig.operationTimeoutMs;
                            OperationCancellationCheck onTimeout = new OperationCancellationCheck(controller, registration, assetName, 1);
                            long nanoTime = System.nanoTime();
                            DeadlineCall deadline = new DeadlineCall(onTimeout, nanoTime, convertTimeoutMs);
                            // verifyRecord takes the deadline, so acquiring the record is timed
                            // too; first is the ShareRecord and second is its file.
                            KeyValue acquired = controller.editCache().verifyRecord(source.getSourceId(), deadline);
                            ShareRecord record = (ShareRecord) acquired.first;
                            File sourceFile = (File) acquired.second;
                            // Size and modification time are taken before conversion so the check
                            // after conversion can tell if the original was touched meanwhile.
                            long length = sourceFile.length();
                            long lastModified = sourceFile.lastModified();
                            // The deadline is checked again after each long step, so an expired
                            // deadline stops the run before further work starts.
                            deadline.invoke();
                            // The handoff is reserved only once the source has been acquired; its
                            // file is the conversion target.
                            Clock handoff = controller.normalizedEditStore().reserveIncoming();
                            File targetFile = handoff.file;
                            // The handoff is published before conversion starts, so the holder's
                            // owner can reach the allocated target even if a later step throws.
                            handoffHolder.value = handoff;
                            // During conversion, each progress report both checks this deadline
                            // and updates the status entry for assetName.
                            SourceNormalizationProof result = Companions.converter.convert(sourceFile, targetFile,
                                    controller.timeoutConfig, deadline,
                                    new ConvertProgressFunction(deadline, controller, assetName, 3));
                            deadline.invoke();
                            // The original must be unchanged after conversion.
                            if (sourceFile.length() != length || sourceFile.lastModified() != lastModified
                                    || !MediaExportSupport.readDecodedFile(sourceFile, deadline).equals(record.getContent())) {
                                throw new AssetException("asset_content_mismatch",
                                        "Original source changed while preparing editing copy", false);
                            }
                            // The copy's digest is read under the same deadline and kept for the
                            // editing task.
                            Cache targetDigest = MediaExportSupport.readDecodedFile(targetFile, deadline);
                            // The copy is inspected on its own file, independently of the
                            // converter's report, and that inspection decides the comparison
                            // below.
                            AssetHandle inspection = (AssetHandle) InspectorHolder.inspector.invoke(targetFile);
                            deadline.invoke();
                            // A copy that fails validate throws before the metadata comparison is
                            // reached.
                            inspection.validate();
                            // The copy must pass its own validation and agree with the converter
                            // on duration, audio presence and frame count. Any difference aborts
                            // before o1 is called.
                            if (inspection.durationUs != result.targetDurationUs || inspection.hasAudio != result.hasAudio
                                    || inspection.frameCount != result.outputFrames) {
                                throw new AssetException("asset_metadata_mismatch",
                                        "Editing-copy inspection differs from conversion result", false);
                            }
                            // Identity and digest come from the acquired record, while container,
                            // codec and geometry come from the conversion result.
                            SourceEditNormalizationOrigin manifest = new SourceEditNormalizationOrigin(record.getSourceId(), record.getContent(),
                                    result.sourceVideoDurationUs, result.sourceAudioDurationUs, result.targetDurationUs, result.inputFrames,
                                    result.outputFrames, result.duplicateSelections, result.unselectedSourceFrames, result.hasAudio,
                                    result.rotationDegrees);
                            // The manifest is validated before o1 sees it; a failing manifest ends
                            // the run through the catch.
                            manifest.validate();
                            // The task receives the pre-conversion length and lastModified, the
                            // handoff and both digests, so later steps can recheck the source and
                            // find the copy.
                            ready.invoke(new EditingCopyTask(controller, assetName, label, record, inspection, sourceFile,
                                    length, lastModified, result, scope, handoff, targetDigest, manifest));
                            return unit;
                        } catch (Exception e) {
                            // Logs the converted error but rethrows the original exception; Errors
                            // bypass this catch and reach only the outer one.
                            SourceHostController.logEditCopyFailure(controller, assetName, SourceHostController.toSourceError(e));
                            throw e;
                        }
                    }
                // Every variant other than 0 runs document verification.
                default:
                    {
                        SourceHostController controller = this.controller;
                        SourceResourcePolicy timeouts = controller.timeoutConfig;
                        ShareRecord source = this.source;
                        String assetName = this.assetName;
                        String label = this.label;
                        // Variant 1 keeps its request id in extra.
                        String requestId = (String) extra;
                        ResultCallback scope = this.scope;
                        Registration registration = (Registration) o;
                        Function1 ready = (Function1) o1;
                        try {
                            // Verification is bounded by the I/O timeout, not by the operation
                            // timeout used for conversion.
                            long verifyTimeoutMs = timeouts.ioTimeoutMs;
                            DocumentTask onTimeout = new DocumentTask(controller, registration, assetName, requestId, source, 0);
                            long nanoTime = System.nanoTime();
                            DeadlineCall deadline = new DeadlineCall(onTimeout, nanoTime, verifyTimeoutMs);
                            // Same acquisition as in variant 0, but under the I/O deadline.
                            KeyValue acquired = controller.editCache().verifyRecord(source.getSourceId(), deadline);
                            ShareRecord record = (ShareRecord) acquired.first;
                            File sourceFile = (File) acquired.second;
                            // Only the first element of the verifier's pair is used.
                            SourceShareCandidate document = (SourceShareCandidate) controller.copyCache()
                                    .obtain(assetName, record, sourceFile, deadline).first;
                            // The document is created before scheduling, so the scheduled
                            // ReleaseLatchStep is given the saved entry.
                            SourceDocumentShareSaved entry = controller.documentHost.createDocument(SourceHostController.toVerifiedHandoff(document),
                                    label);
                            PublicWebMediaController scheduler = controller.sessionRegistry;
                            // A random UUID makes each scheduled verification id unique, e.g.
                            // "verify-" followed by 36 characters.
                            String taskId = "verify-" + UUID.randomUUID();
                            long timeoutMs = timeouts.ioTimeoutMs;
                            // The scheduled task is given the same verify timeout and deadline as
                            // this call.
                            scheduler.runExclusive(taskId, timeoutMs, deadline, new ReleaseLatchStep(scheduler, 0, entry));
                            // If the deadline has passed by now, this throws before o1 is called,
                            // even though the task was already given to runExclusive.
                            deadline.invoke();
                            // BackgroundTask kind 10 carries the request id, record, label and
                            // created entry to o1.
                            ready.invoke(new BackgroundTask(controller, requestId, record, label, entry, scope, 10));
                            return unit;
                        } catch (Exception e) {
                            // Unlike the editing-copy branch, failures here are not reported; they
                            // are wrapped with the "document_verify" context.
                            throw SourceHostController.toDocumentError(e, "document_verify");
                        }
                    }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from the callbacks propagate although invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the document-verification variant (1); no ObjectRef is involved.
     */
    public CopyPreparationStep(SourceHostController controller, ShareRecord source, String assetName, String label,
            String requestId, ResultCallback scope) {
        variant = 1;
        this.controller = controller;
        this.source = source;
        this.assetName = assetName;
        this.label = label;
        this.extra = requestId;
        this.scope = scope;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable leaves as itself, checked or not; the
        // declared return is never reached.
        throw (T) thrown;
    }
}
