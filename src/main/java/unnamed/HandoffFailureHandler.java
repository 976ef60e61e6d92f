package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The fallback of a share or save that the worker host no longer runs: the operation fails with
 * invalid_state, recorded like any other handoff failure.
 */
public final class HandoffFailureHandler implements Function0 {
    public final DistributionBridge bridge;
    public final boolean isShare;
    public final RequestData handoffState;
    public final String operationId;
    public final ShareRequest request;
    public final ResultCallback callback;

    public HandoffFailureHandler(DistributionBridge bridge, boolean isShare, RequestData handoffState, String operationId, ShareRequest request, ResultCallback callback) {
        this.bridge = bridge;
        this.isShare = isShare;
        this.handoffState = handoffState;
        this.operationId = operationId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        DistributionBridge.reportFailure(handoffState, bridge, callback, request,
                new AssetException("invalid_state", "Host closed", false), operationId, isShare);
        return kotlin.Unit.INSTANCE;
    }
}
