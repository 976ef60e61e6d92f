/*
 * Serves one running share operation. The argument order of the constructor used sets kind to 0 or
 * 1, and both invoke methods can be called either way. invoke() is the cancellation check.
 * invoke(fraction) writes the progress into the host's shared map of operation results, keyed by
 * operationId.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The two hooks of a running share preparation. As a check (deadline first) it stops the work
 * once the deadline passes or the operation's status says cancelled. As a progress hook it keeps
 * the "preparing" status current with the fraction done.
 */
public final class DirsTask implements Function0, Function1 {
    public final DeadlineCall deadline;
    public final SourceHostController host;
    public final String operationId;
    public final ShareRecord record;
    public final int kind;

    public DirsTask(DeadlineCall deadline, SourceHostController host, String operationId, ShareRecord record) {
        this.deadline = deadline;
        this.host = host;
        this.operationId = operationId;
        this.record = record;
        this.kind = 0;
    }

    public DirsTask(SourceHostController host, String operationId, ShareRecord record, DeadlineCall deadline) {
        this.deadline = deadline;
        this.host = host;
        this.operationId = operationId;
        this.record = record;
        this.kind = 1;
    }

    @Override
    public final Object invoke() {
        // The deadline is checked before the status is read.
        deadline.invoke();
        Map status = (Map) host.operationResults.get(operationId);
        // A missing entry, or any status other than "cancelled", lets the work go on.
        if (status != null && "cancelled".equals(status.get("status"))) {
            // The error is marked not retryable.
            throw new AssetException("cancelled", "Sharing preparation cancelled", false);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object fraction) {
        final double done = ((Number) fraction).doubleValue();
        // computeIfPresent does nothing when the operation has no entry, so a progress report
        // never recreates a result that was removed.
        host.operationResults.computeIfPresent(operationId, new java.util.function.BiFunction() {
            @Override
            public Object apply(Object key, Object value) {
                Map status = (Map) value;
                // Once the status is anything other than preparing, the progress report is
                // dropped, so a late report cannot overwrite a newer status.
                if (!"preparing".equals(status.get("status"))) {
                    return status;
                }
                // A copy is written back instead of changing the stored map, so a status map
                // already handed out stays as it was. Example: a fraction of 0.5 stores progress
                // 0.5 in the new map.
                LinkedHashMap updated = new LinkedHashMap(status);
                updated.put("progress", done);
                return updated;
            }
        });
        return kotlin.Unit.INSTANCE;
    }
}
