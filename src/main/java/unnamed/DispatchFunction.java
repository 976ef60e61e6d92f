package unnamed;

import java.io.DataOutputStream;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final Object extra;
    public final Object callback;

    /**
     * Both constructors store the same fields; only the position of callback and extra in the
     * argument list differs, so callers must pass them in the order the chosen constructor
     * declares, or the casts in invoke will fail.
     */
    public DispatchFunction(Object owner, Object argument, Object extra, ResultCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
        this.callback = callback;
    }

    public DispatchFunction(Object owner, Object argument, Object callback, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p1) {
        try {
            switch (kind) {
                case 0: {
                    AssetException it = (AssetException)p1;
                    PreviewSession previewSession = (PreviewSession)owner;
                    PositionListener listener = (PositionListener)argument;
                    ResultCallback callback = (ResultCallback)this.callback;
                    DraftRecord origin = (DraftRecord)this.extra;
                    // getClass serves as a null check: a null argument throws NullPointerException
                    // before any state changes.
                    it.getClass();
                    // Playback is marked unavailable and the state string set before the error
                    // goes out, so the listener sees the updated session.
                    previewSession.playbackState.markUnavailable();
                    previewSession.state = "preview_unavailable";
                    previewSession.sendError(listener, callback, it, PreviewSession.draftPayload(origin, 0L));
                    return kotlin.Unit.INSTANCE;
                }
                case 1:
                    return AuthHostHandler.dispatchMethod((String)owner, argument, (AuthHostHandler)callback, (AuthLoginBeginRequest)extra, (AuthStateMachine)p1);
                case 2: {
                    BillingLauncher billingLauncher = (BillingLauncher)p1;
                    billingLauncher.getClass();
                    BillingConnector billingController = (BillingConnector)owner;
                    // The cached offer is looked up by the request's productKey; it is null when
                    // nothing is cached for that key.
                    Offer offer = (Offer)billingController.cachedBuffer.get(((Map)extra).get("productKey"));
                    ResultCallback callback = (ResultCallback)this.callback;
                    if (billingController.isPaused) {
                        callback.fail("billing_store_unavailable", null, null);
                    } else if (offer != null && GainmapUtils.nullSafeEquals(((Map)extra).get("offerToken"), offer.token) && System.currentTimeMillis() - offer.queriedAt <= 600000L) {
                        FrameHeader buildLaunchParams = BillingConnector.logEvent(billingLauncher);
                        // Without launch parameters no flow can start, so this fails the same way
                        // as the other rejections.
                        if (buildLaunchParams == null) {
                            callback.fail("billing_store_unavailable", null, null);
                        } else {
                            billingLauncher.launchFlow(buildLaunchParams, new PurchaseFlowCallback(billingController, callback, (BillingOwner)argument, offer, billingLauncher));
                        }
                    } else {
                        callback.fail("billing_store_unavailable", null, null);
                    }
                    return kotlin.Unit.INSTANCE;
                }
                case 3: {
                    String tag = (String)p1;
                    BillingConnector billingController = (BillingConnector)owner;
                    // Posting runs the task later on the handler's thread, not on the caller's.
                    billingController.mainHandler.post(new MultiTask(billingController, (BillingOwner)argument, tag, (ResultCallback)callback, (Function0)extra));
                    return kotlin.Unit.INSTANCE;
                }
                case 4: {
                    Registration registration = (Registration)p1;
                    registration.getClass();
                    DistributionBridge distributionBridge = (DistributionBridge)owner;
                    String packageName = (String)argument;
                    String suggestedFileName = (String)extra;
                    ResultCallback callback = (ResultCallback)this.callback;
                    try {
                        CompletedExportRegistry completedExportRegistry = distributionBridge.exportStore;
                        ExportCompletion exportCompletion = new ExportCompletion(distributionBridge, registration, 1);
                        ExportRequest request;
                        // Reading the previous completion, saving the new request and updating the
                        // map all happen under the registry's lock, as one step against other code
                        // synchronized on the registry.
                        synchronized (completedExportRegistry) {
                            request = ExportRequest.create(completedExportRegistry.getCompleted(packageName), suggestedFileName);
                            completedExportRegistry.store.save(request, true, new TaskRunner(completedExportRegistry, 3, exportCompletion));
                            completedExportRegistry.completedExports.put(packageName, request);
                        }
                        // The success task launches after the lock is released; any Exception from
                        // create, save or put launches the failure task instead.
                        registration.launch(new PurchaseTask(distributionBridge, callback, packageName, request, 6), new DigestReader(0));
                    } catch (Exception e) {
                        registration.launch(new ExportFailureTask(distributionBridge, e, callback, 1), new DigestReader(0));
                    }
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    SourceRecord sourceRecord = (SourceRecord)owner;
                    SourceInfo sourceProbe = (SourceInfo)argument;
                    String mimeType = (String)callback;
                    String dumpFilePrefix = (String)extra;
                    DataOutputStream dataOutputStream = (DataOutputStream)p1;
                    dataOutputStream.getClass();
                    // Fixed record layout: magic int, version 1, then the fields in this exact
                    // order; a reader must consume them in the same order.
                    dataOutputStream.writeInt(1112822577);
                    dataOutputStream.writeInt(1);
                    dataOutputStream.writeUTF(sourceRecord.sourceId);
                    dataOutputStream.writeLong(sourceRecord.createdAtMs);
                    dataOutputStream.writeUTF("android-managed-v1");
                    dataOutputStream.writeUTF(sourceRecord.locatorKey);
                    Cache note = sourceRecord.content;
                    dataOutputStream.writeLong(note.byteCount);
                    dataOutputStream.writeUTF(note.sha256);
                    dataOutputStream.writeLong(sourceProbe.durationUs);
                    dataOutputStream.writeInt(sourceProbe.displayWidth);
                    dataOutputStream.writeInt(sourceProbe.displayHeight);
                    dataOutputStream.writeInt(sourceProbe.rotationDegrees);
                    dataOutputStream.writeBoolean(sourceProbe.hasAudio);
                    dataOutputStream.writeUTF(mimeType);
                    String fingerprint = sourceRecord.displayName;
                    dataOutputStream.writeUTF(fingerprint);
                    // A presence flag comes before the optional prefix, so a reader knows whether
                    // one more UTF string follows.
                    dataOutputStream.writeBoolean(dumpFilePrefix != null);
                    if (dumpFilePrefix != null) {
                        dataOutputStream.writeUTF(dumpFilePrefix);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Stream write errors are checked IOExceptions, which Function1.invoke cannot declare,
            // so they escape unwrapped through this helper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as stream write failures) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
