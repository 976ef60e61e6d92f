/*
 * Encoder that writes a ClientMetrics object to a DataWriter as four fields, in the order window,
 * logSourceMetrics, globalMetrics and appNamespace. Each field has a static FieldDescriptor
 * holding its name and a property map. That map has a single entry, keyed by LogSourceKey.class,
 * holding an IntEncoder with the field number 1 to 4. The shared instance has no per-object state.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ClientMetricsEncoder implements Encoder {

    public static final ClientMetricsEncoder instance = new ClientMetricsEncoder();

    public static final FieldDescriptor window;

    public static final FieldDescriptor logSourceMetrics;

    public static final FieldDescriptor globalMetrics;

    public static final FieldDescriptor appNamespace;

    static {
        // The field numbers 1 to 4 passed to IntEncoder are stored per descriptor. Each map is
        // copied into an unmodifiable map, so a descriptor's properties cannot be changed after
        // class initialization.
        IntEncoder builder = new IntEncoder(1);
        HashMap hashMap = new HashMap();
        Class cls = LogSourceKey.class;
        hashMap.put(cls, builder);
        window = new FieldDescriptor("window", Collections.unmodifiableMap(new HashMap(hashMap)));
        IntEncoder builder2 = new IntEncoder(2);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(cls, builder2);
        logSourceMetrics = new FieldDescriptor("logSourceMetrics", Collections.unmodifiableMap(new HashMap(hashMap2)));
        IntEncoder builder3 = new IntEncoder(3);
        HashMap hashMap3 = new HashMap();
        hashMap3.put(cls, builder3);
        globalMetrics = new FieldDescriptor("globalMetrics", Collections.unmodifiableMap(new HashMap(hashMap3)));
        IntEncoder builder4 = new IntEncoder(4);
        HashMap hashMap4 = new HashMap();
        hashMap4.put(cls, builder4);
        appNamespace = new FieldDescriptor("appNamespace", Collections.unmodifiableMap(new HashMap(hashMap4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both arguments are cast unchecked, so passing any other types throws ClassCastException
        // before anything is written.
        ClientMetrics metrics = (ClientMetrics) obj;
        DataWriter context = (DataWriter) obj2;
        // Each field is handed to context.add with its descriptor, one after another, in the order
        // window, logSourceMetrics, globalMetrics, appNamespace.
        context.add(window, metrics.window);
        context.add(logSourceMetrics, metrics.logSourceMetrics);
        context.add(globalMetrics, metrics.globalMetrics);
        context.add(appNamespace, metrics.appNamespace);
    }
}
