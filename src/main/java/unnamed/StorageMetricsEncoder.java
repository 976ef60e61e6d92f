/*
 * Encodes a SourceHolder's source as one field named "storageMetrics" through a shared stateless
 * instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements Encoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final FieldDescriptor storageMetricsDescriptor;

    static {
        IntEncoder tag = new IntEncoder(1);
        HashMap properties = new HashMap<>();
        properties.put(LogSourceKey.class, tag);
        // The property map is copied and then wrapped as unmodifiable, so the descriptor maps
        // LogSourceKey to tag 1 and cannot change afterwards.
        storageMetricsDescriptor = new FieldDescriptor("storageMetrics",
                Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    /**
     * The value must be a SourceHolder and the target a DataWriter; other types fail with
     * ClassCastException.
     */
    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        ((DataWriter) obj2).add(storageMetricsDescriptor, ((SourceHolder) obj).source);
    }
}
