/*
 * A fallback that gives one thumbnail slot back to the bridge and rejects the caller's request
 * with invalid_state.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * The fallback of a thumbnail read that the worker host no longer runs: it gives back the
 * thumbnail slot (once per flag) and answers invalid_state. Kind 0 is a completed export, kind 1
 * an asset.
 */
public final class ThumbnailFailureHandler implements Function0 {
    public final ResultCallback callback;
    /**
     * Makes the release happen at most once among everyone who holds this same flag.
     */
    public final AtomicBoolean released;
    public final DistributionBridge bridge;
    public final int kind;

    public ThumbnailFailureHandler(ResultCallback callback, AtomicBoolean released, DistributionBridge bridge, int kind) {
        this.callback = callback;
        this.released = released;
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // compareAndSet lets only the first holder of the flag decrement activeThumbnails, but the
        // error is sent on every call.
        if (released.compareAndSet(false, true)) {
            bridge.activeThumbnails--;
        }
        callback.error("invalid_state", "Host closed", null);
        return kotlin.Unit.INSTANCE;
    }
}
