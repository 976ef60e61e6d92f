/*
 * Acts as the remapping function for one status entry. An entry whose status is complete or failed
 * comes back as the same map. Any other entry is replaced by a copy marked failed with the stored
 * error's code, and the shared changed holder is set to true to record that a replacement
 * happened.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * Updates one editing-copy status entry (map compute step). Kind 1 marks a still unfinished
 * operation failed with the error's code and sets the flag; a complete or failed entry is kept.
 */
public final class SourceMapFunction implements Function2 {
    public final Holder changed;
    public final int kind;
    public final AssetException error;

    public SourceMapFunction(Holder changed, int kind, AssetException error) {
        this.changed = changed;
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final Object invoke(Object operationId, Object value) {
        Map status = (Map) value;
        Object state = status.get("status");
        if ("complete".equals(state) || "failed".equals(state)) {
            return status;
        }
        changed.value = true;
        // Copying leaves the caller's map untouched and keeps its key order; status is overwritten
        // and code is overwritten or appended.
        LinkedHashMap failed = new LinkedHashMap(status);
        failed.put("status", "failed");
        failed.put("code", error.code);
        return failed;
    }
}
