package unnamed;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    /**
     * Copy-on-write, so iteration sees a stable snapshot while listeners are added or removed.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    public ListenerRegistry(DelayedTask task) {
        new HashMap<>();
    }

    public ListenerRegistry() {}
}
