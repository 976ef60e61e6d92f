/*
 * Stateless singleton encoder that writes a LogEvent's logSource and logEventDropped values to a
 * DataWriter. Each field descriptor carries an unmodifiable annotation map keyed by LogSourceKey,
 * whose IntEncoder values 1 and 2 tell the two fields apart.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ProtoEncoder implements Encoder {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();
    public static final FieldDescriptor LOG_SOURCE_DESCRIPTOR;
    public static final FieldDescriptor LOG_EVENT_DROPPED_DESCRIPTOR;

    static {
        LOG_SOURCE_DESCRIPTOR = new FieldDescriptor("logSource", Collections.unmodifiableMap(new HashMap(Collections.singletonMap(LogSourceKey.class, new IntEncoder(1)))));
        LOG_EVENT_DROPPED_DESCRIPTOR = new FieldDescriptor("logEventDropped", Collections.unmodifiableMap(new HashMap(Collections.singletonMap(LogSourceKey.class, new IntEncoder(2)))));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts are unchecked, so arguments of the wrong type throw ClassCastException.
        LogEvent logEvent = (LogEvent) obj;
        DataWriter dataWriter = (DataWriter) obj2;
        dataWriter.add(LOG_SOURCE_DESCRIPTOR, logEvent.logSource);
        dataWriter.add(LOG_EVENT_DROPPED_DESCRIPTOR, logEvent.logEventDropped);
    }
}
