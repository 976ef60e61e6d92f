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

    public final CredentialDataParser logger = new CredentialDataParser("AppUpdateListenerRegistry");

    /** Whether install-state updates are being listened for (only while there are listeners). */
    public boolean receiving;

    /** Starts listening for install-state updates when there are listeners, stops when there are none. */
    public final synchronized void refresh() {
        boolean wanted = !listeners.isEmpty();
        if (wanted != receiving) {
            logger.debug(wanted ? "Start listening for install state updates" : "Stop listening for install state updates");
            receiving = wanted;
        }
    }
}
