package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The worker part of shareCompletedExport and saveCompletedExportToGallery: it checks the
 * completed export in full (rehash included), for a save copies it into the gallery, then hands
 * the launch or commit to the main thread (OperationRunnable). A failure is reported there too.
 */
public final class HandoffTask implements Function1 {
    public final DistributionBridge bridge;
    public final String outputHandle;
    public final boolean isShare;
    public final String targetId;
    public final String caption;
    public final RequestData handoffState;
    public final String operationId;
    public final ResultCallback callback;
    public final ShareRequest request;

    public HandoffTask(DistributionBridge bridge, String outputHandle, boolean isShare, String targetId, String caption, RequestData handoffState, String operationId, ResultCallback callback, ShareRequest request) {
        this.bridge = bridge;
        this.outputHandle = outputHandle;
        this.isShare = isShare;
        this.targetId = targetId;
        this.caption = caption;
        this.handoffState = handoffState;
        this.operationId = operationId;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final Object invoke(Object argument) {
        Registration registration = (Registration) argument;
        try {
            if (!bridge.isActive()) {
                throw new AssetException("invalid_state", "Host closed", false);
            }
            ExportRequest export = bridge.exportStore.getCompleted(Handles.normalize(outputHandle));
            GalleryEntry output = isShare ? null
                    : GalleryEntry.write(bridge.activity, export.file, MediaFileNames.sanitizeTitle(null, export.outputId));
            // A launch the main thread no longer takes must not leave a pending gallery entry.
            Function0 onNotRun = () -> {
                if (output != null) {
                    output.dispose();
                }
                return kotlin.Unit.INSTANCE;
            };
            registration.launch(new OperationRunnable(bridge, export, isShare, targetId, caption, handoffState, operationId,
                    outputHandle, output, callback, request), onNotRun);
        } catch (Exception e) {
            registration.launch(new DeferredCallback(handoffState, bridge, callback, request, e, operationId, isShare), new NoOp(0));
        }
        return kotlin.Unit.INSTANCE;
    }
}
