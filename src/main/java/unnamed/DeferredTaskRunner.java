/*
 * Defers a publish: invoke passes the stored request and deadline call to the loader's reader and
 * returns whatever publish returns.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DeferredTaskRunner implements Function0 {
    public final int mode;
    public final AssetLoader loader;
    public final AssetRequest request;
    public final DeadlineCall deadlineCall;

    public DeferredTaskRunner(AssetLoader assetLoader, AssetRequest assetRequest, DeadlineCall deadlineCall, int mode) {
        this.mode = mode;
        this.loader = assetLoader;
        this.request = assetRequest;
        this.deadlineCall = deadlineCall;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches make the same call, so mode has no effect on the result.
        switch (this.mode) {
            case 0:
                return this.loader.reader.publish(this.request, this.deadlineCall);
            default:
                return this.loader.reader.publish(this.request, this.deadlineCall);
        }
    }
}
