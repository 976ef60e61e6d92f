/*
 * Runs on a worker to build a completed export's thumbnail. It checks that the bridge is active,
 * looks up the completed export by output handle, reads its video metadata, asks
 * MediaUtils.extractThumbnail for the frame and puts the result into a map. Success and failure
 * both go back through the Registration passed to invoke, as a DeferredTask or a
 * ThumbnailErrorCallable, each carrying the same callback and released flag.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * The worker part of readCompletedExportThumbnail: a JPEG of the export's first frame fitting
 * maxWidth x maxHeight, handed to the main thread (DeferredTask kind 0) with the thumbnail slot,
 * or the failure (ThumbnailErrorCallable).
 */
public final class CompletedExportThumbnailTask implements Function1 {
    public final DistributionBridge bridge;
    public final String outputHandle;
    public final String requestId;
    public final long maxWidth;
    public final long maxHeight;
    public final ResultCallback callback;
    public final AtomicBoolean released;

    public CompletedExportThumbnailTask(DistributionBridge bridge, String outputHandle, String requestId, long maxWidth, long maxHeight, ResultCallback callback, AtomicBoolean released) {
        this.bridge = bridge;
        this.outputHandle = outputHandle;
        this.requestId = requestId;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;
        this.released = released;
    }

    @Override
    public final Object invoke(Object argument) {
        // The argument must be a Registration; any other type fails this cast before the try, so
        // no callback is sent.
        Registration registration = (Registration) argument;
        try {
            if (!bridge.isActive()) {
                throw new AssetException("invalid_state", "Host closed", false);
            }
            ExportRequest export = bridge.exportStore.getCompleted(outputHandle);
            AssetHandle asset = bridge.readVideoMetadata(export);
            // The bounds were checked to 32..512 by the bridge, so the int casts are exact.
            Map frame = MediaUtils.extractThumbnail(asset, new Options(requestId, outputHandle, 0L, (int) maxWidth, (int) maxHeight));
            Map payload = MapUtils.mapOf(new KeyValue("requestId", requestId), new KeyValue("outputHandle", outputHandle),
                    new KeyValue("mimeType", frame.get("mimeType")), new KeyValue("width", frame.get("width")),
                    new KeyValue("height", frame.get("height")), new KeyValue("bytes", frame.get("bytes")));
            registration.launch(new DeferredTask(bridge, export, payload, released, callback, 0), new NoOp(0));
        } catch (Exception e) {
            registration.launch(new ThumbnailErrorCallable(bridge, e, callback, released, 0), new NoOp(0));
        }
        return kotlin.Unit.INSTANCE;
    }
}
