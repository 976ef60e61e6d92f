/*
 * A Function1 with two behaviors fixed by the constructor used. Mode 0 is a progress callback: it
 * runs guard, then records a "preparing" status map with the progress percent in
 * runtime.operationStatuses under operationId. Mode 1 takes a Function0 block and dispatches it
 * through runtime.dispatcher inside a PurchaseTask, under operationId and the source's file name.
 * It then returns, as a SourceShareCandidate, the value it reads from the ObjectRef handed to that
 * task.
 */
package unnamed;

import kotlin.Unit;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PrepareOperationTask implements Function1 {
    public final AssetTask guard;
    public final SdkConfigManager runtime;
    public final String operationId;
    public final ShareRecord source;
    public final int mode;

    /**
     * This argument order selects mode 1, the dispatching behavior.
     */
    public PrepareOperationTask(SdkConfigManager runtime, String operationId, ShareRecord source, AssetTask guard) {
        this.mode = 1;
        this.runtime = runtime;
        this.operationId = operationId;
        this.source = source;
        this.guard = guard;
    }

    @Override
    public final Object invoke(Object obj) {
        Function0 block;
        switch (this.mode) {
            case 0:
                // The argument is unboxed as an Integer, so null or another type throws before
                // guard runs.
                int progress = ((Integer) obj).intValue();
                AssetTask guarded = this.guard;
                // Guard runs before the status is written, so an exception from it leaves the
                // previous status in place.
                guarded.invoke();
                SdkConfigManager nativeSdkRuntime = this.runtime;
                ConcurrentHashMap statuses = nativeSdkRuntime.operationStatuses;
                // put replaces any earlier status under the same operationId, so the latest
                // progress value wins.
                statuses.put(this.operationId, MapUtils.mapOf(new KeyValue("operationId", this.operationId), new KeyValue("sourceId", this.source.getFileName()), new KeyValue("status", "preparing"), new KeyValue("progressPercent", Integer.valueOf(progress))));
                return Unit.INSTANCE;
            default:
                block = (Function0) obj;
                block.getClass();
                // Shared with the PurchaseTask. The return value is whatever that box holds when
                // dispatch returns.
                ObjectRef resultBox = new ObjectRef(0);
                SdkConfigManager nativeSdkRuntime2 = this.runtime;
                OperationLedger operationManager = nativeSdkRuntime2.dispatcher;
                String str = this.operationId;
                operationManager.dispatch(str, this.source.getFileName(), new PurchaseTask(this.guard, resultBox, block, str, 14));
                Object result = resultBox.value;
                // Throws NullPointerException if the box is still empty after dispatch, and
                // ClassCastException if it holds a different type.
                result.getClass();
                return (SourceShareCandidate) result;
        }
    }

    /**
     * This argument order, with guard first, selects mode 0, the progress callback.
     */
    public PrepareOperationTask(AssetTask guard, SdkConfigManager runtime, String operationId, ShareRecord source) {
        this.mode = 0;
        this.guard = guard;
        this.runtime = runtime;
        this.operationId = operationId;
        this.source = source;
    }
}
