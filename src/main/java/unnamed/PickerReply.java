/*
 * Function0 that sends the success reply of an archive call when invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Answers an archive call on the main thread: {sourceId, archived: true}. */
public final class PickerReply implements Function0 {
    public final ResultCallback callback;
    public final String sourceId;
    public final int kind;

    public PickerReply(ResultCallback callback, String sourceId, int kind) {
        this.callback = callback;
        this.sourceId = sourceId;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The reply map has exactly two entries: the sourceId given at construction and archived
        // set to true.
        callback.success(MapUtils.mapOf(new KeyValue("sourceId", sourceId), new KeyValue("archived", Boolean.TRUE)));
        // Function0 must return a value, so Unit stands for no result.
        return kotlin.Unit.INSTANCE;
    }
}
