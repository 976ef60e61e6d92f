/*
 * Encodes a TimeSpan as two fields, startMs and endMs, through a DataWriter. Both field
 * descriptors are built once in the static block, each tagged under LogSourceKey with an
 * IntEncoder: 1 for start and 2 for end.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeCodec implements ValueEncoder {
    public static final FieldDescriptor startMsField;
    /**
     * INSTANCE is created before the static block runs, which works because its constructor does
     * not read the descriptors.
     */
    public static final TimeRangeCodec INSTANCE = new TimeRangeCodec();
    public static final FieldDescriptor endMsField;

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Arguments of the wrong type throw ClassCastException. The start field is written before
        // the end field.
        TimeSpan span = (TimeSpan) obj;
        ((DataWriter) obj2).add(startMsField, span.startMs);
        ((DataWriter) obj2).add(endMsField, span.endMs);
    }

    static {
        IntEncoder startTokenField = new IntEncoder(1);
        HashMap startProperties = new HashMap<>();
        startProperties.put(LogSourceKey.class, startTokenField);
        // The properties are copied into an unmodifiable map, so later changes to the local
        // HashMap cannot affect the descriptor.
        startMsField = new FieldDescriptor("startMs", Collections.unmodifiableMap(new HashMap<>(startProperties)));
        IntEncoder endTokenField = new IntEncoder(2);
        HashMap endProperties = new HashMap<>();
        endProperties.put(LogSourceKey.class, endTokenField);
        endMsField = new FieldDescriptor("endMs", Collections.unmodifiableMap(new HashMap<>(endProperties)));
    }
}
