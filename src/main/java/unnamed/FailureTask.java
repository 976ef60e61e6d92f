/*
 * Function0 that converts the listing error into a host error and sends its code and message
 * through the callback.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Delivers on the main thread the failure of a completed-export listing (kind 0): AssetException
 * keeps its code, anything else is output_unavailable.
 */
public final class FailureTask implements Function0 {
    public final DistributionBridge bridge;
    public final Exception error;
    public final ResultCallback callback;
    public final int kind;

    public FailureTask(DistributionBridge bridge, Exception error, ResultCallback callback, int kind) {
        this.bridge = bridge;
        this.error = error;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The bridge's state is not consulted, so the error is answered even after the bridge has
        // closed.
        AssetException hostError = DistributionBridge.toHostError(error, "output_unavailable");
        callback.error(hostError.code, hostError.errorMessage, null);
        return kotlin.Unit.INSTANCE;
    }
}
