/*
 * Builds the error answer for a failed completed-export call and sends it through the
 * ResultCallback when invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Answers a failed completed-export call: invalid_state once the bridge is closed, otherwise the
 * failure as a host error (an AssetException keeps its code; others become
 * output_unavailable).
 */
public final class ExportFailureTask implements Function0 {
    public final DistributionBridge bridge;
    public final Exception failure;
    public final ResultCallback callback;
    public final int kind;

    public ExportFailureTask(DistributionBridge bridge, Exception failure, ResultCallback callback, int kind) {
        this.bridge = bridge;
        this.failure = failure;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // A closed bridge takes precedence: the caller gets invalid_state even when the failure
        // carried its own code.
        if (!this.bridge.isActive()) {
            this.callback.error("invalid_state", "Host closed", null);
        } else {
            AssetException hostError = DistributionBridge.toHostError(this.failure, "output_unavailable");
            this.callback.error(hostError.code, hostError.message, null);
        }
        // Unit is returned only because Function0 must yield a value; the answer itself goes out
        // through the callback.
        return kotlin.Unit.INSTANCE;
    }
}
