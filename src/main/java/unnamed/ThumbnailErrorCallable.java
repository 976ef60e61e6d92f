package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * Runs when a thumbnail request fails. It frees one activeThumbnails count on the bridge, guarded
 * by the shared released flag, then converts the exception with toHostError, passing
 * "thumbnail_unavailable", and reports the resulting code and detail to the callback. Both kind
 * branches do the same thing.
 */
public final class ThumbnailErrorCallable implements Function0 {
    public final int kind;
    public final DistributionBridge bridge;
    public final Exception error;
    public final ResultCallback callback;
    public final AtomicBoolean released;

    public ThumbnailErrorCallable(DistributionBridge bridge, Exception error, ResultCallback callback, AtomicBoolean released, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.error = error;
        this.callback = callback;
        this.released = released;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // compareAndSet lets only the first holder of this shared flag decrement, so
                // repeated failure or release paths do not free the count twice.
                if (this.released.compareAndSet(false, true)) {
                    this.bridge.activeThumbnails--;
                }
                AssetException hostError = DistributionBridge.toHostError(this.error, "thumbnail_unavailable");
                this.callback.error(hostError.code, hostError.detail, null);
                // Function0 needs a return value, so Unit is returned after the error is reported.
                return kotlin.Unit.INSTANCE;
            default:
                if (this.released.compareAndSet(false, true)) {
                    this.bridge.activeThumbnails--;
                }
                AssetException hostError2 = DistributionBridge.toHostError(this.error, "thumbnail_unavailable");
                this.callback.error(hostError2.code, hostError2.detail, null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
