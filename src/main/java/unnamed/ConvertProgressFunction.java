/*
 * Serves as the progress callback given to the converter. The deadline is checked on every call,
 * whatever the kind, so a timeout surfaces from inside the conversion.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * Told the progress of a normalizing conversion as (doneUs, totalUs). Kind 3 first checks the
 * deadline (which throws once it has passed), then records the progress as status "running" in
 * the host's normalized-edit status table. An entry already complete or failed, or one that is
 * gone, is left as it is.
 */
public final class ConvertProgressFunction implements Function2 {
    public final DeadlineCall deadline;
    public final SourceHostController host;
    public final String operationId;
    public final int kind;

    public ConvertProgressFunction(DeadlineCall deadline, SourceHostController host, String operationId, int kind) {
        this.deadline = deadline;
        this.host = host;
        this.operationId = operationId;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object doneUs, Object totalUs) {
        deadline.invoke();
        if (kind == 3) {
            // computeIfPresent does nothing for an absent id, and returning old leaves a finished
            // entry untouched.
            host.normalizedEditStatus.computeIfPresent(operationId, (key, old) -> {
                Object status = ((Map) old).get("status");
                if ("complete".equals(status) || "failed".equals(status)) {
                    return old;
                }
                // A new map is built instead of changing old, keeping its other keys and their
                // order; for example, (500000, 2000000) sets doneUs to 500000 and totalUs to
                // 2000000.
                Map updated = new LinkedHashMap((Map) old);
                updated.put("status", "running");
                updated.put("doneUs", ((Number) doneUs).longValue());
                updated.put("totalUs", ((Number) totalUs).longValue());
                return updated;
            });
        }
        return kotlin.Unit.INSTANCE;
    }
}
