/*
 * Keeps a map from CompositeKey to ResultSink alongside a Handler on the main looper for
 * main-thread delivery; register and unregister lock on this object.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Delivers import events on the main thread to the sink registered under each key. */
public final class ManagerHost {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map listeners = new LinkedHashMap();

    /**
     * The LinkedHashMap keeps registration order; registering the same key twice replaces its
     * sink.
     */
    public final synchronized void register(CompositeKey key, ResultSink sink) {
        listeners.put(key, sink);
    }

    public final synchronized void unregister(CompositeKey key) {
        listeners.remove(key);
    }
}
