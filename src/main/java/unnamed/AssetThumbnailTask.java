/*
 * Runs one of several background callbacks chosen by kind, casting the five stored objects and the
 * invoke argument to the types that branch needs. The branches cover a download failure report, a
 * size-capped copy into a managed file, a thumbnail extraction and a share preparation. Most of
 * them end by passing a success or error task to Registration.launch, usually paired with a
 * DigestReader(0). Branch 3 chains into the default branch by building a kind-5 instance and
 * handing it to a Function2. Exceptions caught inside a branch become error tasks, anything else
 * leaves invoke unchecked, and each branch otherwise returns kotlin Unit.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One task class shared by several callbacks; {@code kind} selects which one runs.
 */
public final class AssetThumbnailTask implements Function1 {

    /**
     * Fixes kind at 4 and keeps the arguments in order, so case 4 reads the request string from
     * arg3 and the callback from arg4.
     */
    public AssetThumbnailTask(SourceHostController ss, ShareRecord ss1, String ss2, String ss3, ResultCallback ss4) {
        kind = 4;
        this.arg0 = ss;
        this.arg1 = ss1;
        this.arg2 = ss2;
        this.arg3 = ss3;
        this.arg4 = ss4;
    }

    /**
     * Unlike the five-argument constructor, this one stores its fourth object in arg4 and its
     * fifth in arg3. The branches read them with that swap: case 1, for example, expects the File
     * as the fourth argument and the billing callbacks as the fifth.
     */
    public AssetThumbnailTask(Object ss, Object ss1, Object ss2, Object ss3, Object ss4, int i) {
        kind = i;
        this.arg0 = ss;
        this.arg1 = ss1;
        this.arg2 = ss2;
        this.arg4 = ss3;
        this.arg3 = ss4;
    }

    /**
     * Any value other than 0 to 4 falls through to the default branch, and case 3 relies on this
     * by building a kind-5 instance.
     */
    public final int kind;
    /**
     * The arg fields are untyped and cast per branch, so the objects given at construction must
     * match what the chosen kind's branch casts them to.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    @Override
    public final Object invoke(Object ss) {
        try {
            int kind = this.kind;
            kotlin.Unit u = kotlin.Unit.INSTANCE;
            Object arg4 = this.arg4;
            Object arg3 = this.arg3;
            Object arg2 = this.arg2;
            Object arg1 = this.arg1;
            Object arg0 = this.arg0;

            // The meaning of the invoke argument follows kind: an AssetException for 0, a
            // Registration for 1 to 4, and a Function0 otherwise.
            switch (kind) {
                case 0: {
                    Downloader downloader = (Downloader) arg0;
                    CommandEnvelope envelope = (CommandEnvelope) arg1;
                    DraftRecord draftRecord = (DraftRecord) arg2;
                    ResultCallback callback = (ResultCallback) arg4;
                    Map results = (Map) arg3;
                    AssetException error = (AssetException) ss;
                    // The failure is handled only while no completion is recorded for this
                    // envelope's key and id. Once a completion exists, the error is ignored and
                    // the downloader is left unchanged.
                    if (!downloader.completions.contains(envelope.key, envelope.id)) {
                        downloader.drafts.remove(draftRecord);
                        downloader.status = "paused";
                        downloader.reportFailure(envelope, callback, error, results);
                    }
                    return u;
                }

                case 1: {
                    Function0 opener = (Function0) arg0;
                    CancelToken token = (CancelToken) arg1;
                    AssetStore assetStore = (AssetStore) arg2;
                    File file = (File) arg4;
                    BillingCallbacks billingCallbacks = (BillingCallbacks) arg3;
                    Registration register = (Registration) ss;
                    try {
                        // The opened stream is closed through closeFinally on every path: with the
                        // error attached if reading or copying throws, and with null after
                        // success.
                        Closeable source = (Closeable) opener.invoke();
                        try {
                            InputStream input = (InputStream) source;
                            FileOutputStream output = new FileOutputStream(file);
                            // Without a cancel token the copy is capped at 500000000 and an
                            // overrun reports unsupported_feature. With a token the cap drops to
                            // 200000000 and the code becomes asset_too_large.
                            long sizeLimit = token == null ? 500000000L : 200000000L;
                            String limitErrorCode = token == null ? "unsupported_feature" : "asset_too_large";
                            try {
                                SourceChannelTask progressTask = new SourceChannelTask(
                                        register, token, assetStore, 5
                                );
                                MediaExportSupport.copyWithLimit(input, output, sizeLimit, limitErrorCode, progressTask);
                            } catch (Throwable copyError) {
                                // The output is closed with the copy error attached before
                                // rethrowing, and the enclosing catch then closes the source. Both
                                // are closed before the failure branch below discards the file.
                                MediaExportSupport.closeFinally(output, copyError);
                                throw copyError;
                            }
                            output.close();
                        } catch (Throwable readError) {
                            MediaExportSupport.closeFinally(source, readError);
                            throw readError;
                        }
                        MediaExportSupport.closeFinally(source, null);
                        // The token is released here only after a completed copy. On failure it is
                        // instead passed to AssetStore.discard together with the file.
                        if (token != null) {
                            assetStore.activeTokens.releaseDownload(token);
                        }
                        Allocator allocator = assetStore.allocator;
                        String fileName = file.getName();
                        // The handle is built from the managed path resolved by file name, not
                        // from the staging file itself. The hash is taken from the written file
                        // before the success task is launched alongside a cleanup task for that
                        // file.
                        AssetHandle handle = AssetHandle.fromFile(
                                allocator.resolve("android-managed-v1", fileName)
                        );
                        String fileHash = ConditionUtils.hashOf(file);
                        handle.touch();
                        BackgroundTask successTask = new BackgroundTask(token, assetStore, billingCallbacks, handle, fileHash, file, 1);
                        register.launch(successTask, new StagingCleanupTask(file, token, assetStore));
                        return u;
                    } catch (Exception failure) {
                        AssetStore.discard(file, token, assetStore);
                        // An AssetException keeps its own code, a SecurityException becomes
                        // permission_denied, and any other exception becomes decode_failed.
                        // Throwables that are not Exceptions skip this catch and reach the outer
                        // rethrow.
                        String errorCode = failure instanceof AssetException ? ((AssetException) failure).code : (failure instanceof SecurityException ? "permission_denied" : "decode_failed");
                        SourceChannelTask sourceChannelTask3 = new SourceChannelTask(
                                billingCallbacks, errorCode, failure, 6
                        );
                        register.launch(sourceChannelTask3, new DigestReader(0));
                        return u;
                    }
                }

                case 2: {
                    DistributionBridge bridge = (DistributionBridge) arg0;
                    AssetHandle assetHandle = (AssetHandle) arg1;
                    Options options = (Options) arg2;
                    ResultCallback callback = (ResultCallback) arg4;
                    AtomicBoolean flag = (AtomicBoolean) arg3;
                    Registration registration = (Registration) ss;
                    try {
                        Allocator allocator = bridge.library;
                        File assetFile = assetHandle.file;
                        String fileName = assetFile.getName();
                        File resolved = allocator.resolve("android-managed-v1", fileName);
                        // Re-resolving the handle's file name inside the managed area must give
                        // back the same file. A handle whose name matches but whose directory
                        // differs is rejected as invalid_asset_handle before any thumbnail is
                        // read.
                        if (!resolved.equals(assetFile)) {
                            throw new AssetException("invalid_asset_handle", "Asset redirects", false);
                        }
                        Map bytes = MediaUtils.extractThumbnail(assetHandle, options);
                        Allocator allocator2 = bridge.library;
                        String fileName2 = assetFile.getName();
                        allocator2.resolve("android-managed-v1", fileName2);
                        BackgroundTask resultTask = new BackgroundTask(bridge, options, assetHandle, callback, bytes, flag, 3);
                        registration.launch(resultTask, new DigestReader(0));
                        return u;
                    } catch (Exception failure) {
                        // Any failure, including the redirect check above, goes to the error task
                        // with the same callback and flag the success path would have used.
                        ThumbnailErrorCallable errorTask = new ThumbnailErrorCallable(bridge, failure, callback, flag, 1);
                        registration.launch(errorTask, new DigestReader(0));
                        return u;
                    }
                }

                case 3: {
                    Function2 assetRead = (Function2) arg0;
                    SourceHostController components = (SourceHostController) arg1;
                    String operationKey = (String) arg2;
                    String argument = (String) arg4;
                    Holder holder = (Holder) arg3;
                    Registration register0 = (Registration) ss;
                    try {
                        // This uses the six-argument constructor, so register0 lands in arg0,
                        // argument in arg4 and holder in arg3. As kind 5 it runs the default
                        // branch, which reads them back from exactly those slots.
                        AssetThumbnailTask assetThumbnailTask = new AssetThumbnailTask(register0, components, operationKey, argument,
                                holder,
                                5);
                        assetRead.invoke(register0, assetThumbnailTask);
                        return u;
                    } catch (Exception failure) {
                        DeferredTask errorTask = new DeferredTask(components, operationKey, failure, argument,
                                holder, 4);
                        register0.launch(errorTask, new DigestReader(0));
                        return u;
                    }
                }

                case 4: {
                    SourceHostController components = (SourceHostController) arg0;
                    ShareRecord request = (ShareRecord) arg1;
                    String operationKey = (String) arg2;
                    String argument = (String) arg3;
                    ResultCallback callback = (ResultCallback) arg4;
                    Registration register2 = (Registration) ss;
                    // The operation timeout is read once. The deadline starts at the current
                    // nanoTime and is shared by record verification, share start and both DirsTask
                    // instances.
                    long max = components.timeoutConfig.operationTimeoutMs;
                    DeadlineCall deadlineCall = new DeadlineCall(
                            new DocumentTask(components, register2, operationKey, argument, request, 1),
                            System.nanoTime(), max
                    );
                    try {
                        SourceRecordResolver media = components.editCache();
                        KeyValue prepared = media.verifyRecord(request.getFileName(), deadlineCall);
                        ShareRecord preparedRequest = (ShareRecord) prepared.key;
                        File preparedFile = (File) prepared.value;
                        AssetLoader shareClient = components.sharePreparations();
                        SourceShareCandidate shareOperation = shareClient.start(preparedRequest, preparedFile, deadlineCall,
                                new DirsTask(deadlineCall, components, operationKey, preparedRequest),
                                new DirsTask(components, operationKey, preparedRequest, deadlineCall));
                        // The payload is stored under operationKey in operationResults before the
                        // publish task is launched with the same map.
                        LinkedHashMap results = shareOperation.toPayload(operationKey);
                        components.operationResults.put(operationKey, results);
                        PublishTask publishTask = new PublishTask(components, argument, preparedRequest, callback, results, operationKey, request);
                        register2.launch(publishTask, new DigestReader(0));
                        return u;
                    } catch (Exception failure) {
                        DeferredTask errorTask = new DeferredTask(failure, components, operationKey, request, callback, 9);
                        register2.launch(errorTask, new DigestReader(0));
                        return u;
                    }
                }

                // Here the invoke argument must be a Function0, which is wrapped with the stored
                // values into a kind-10 DeferredTask.
                default: {
                    Registration registration = (Registration) arg0;
                    SourceHostController components = (SourceHostController) arg1;
                    String operationKey = (String) arg2;
                    String argument = (String) arg4;
                    Holder holder = (Holder) arg3;
                    Function0 regOp = (Function0) ss;
                    DeferredTask deferredTask = new DeferredTask(
                            regOp, components, operationKey, argument, holder, 10
                    );
                    registration.launch(deferredTask, new DigestReader(0));
                    return u;
                }
            }
        } catch (Throwable failure) {
            // Every throwable, checked or not, leaves invoke unchanged, since Function1.invoke
            // declares no checked exceptions.
            throw rethrowUnchecked(failure);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so this cast is unchecked and the original throwable is thrown as is. The
        // RuntimeException return type lets the caller write throw at the call site.
        throw (T) thrown;
    }
}
