/*
 * Holds the mutable maps, list and Bundle that an activity-result registry works on. It has no
 * methods, so every update, and any locking, is left to the code that uses it.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity-result registry's state: request codes per key and back, the active callbacks, the
 * lifecycle containers per key, the keys launched and not yet answered, and results that arrived
 * while no callback was active (pendingResults) or were restored from saved state (savedResults).
 */
public class ResultRegistry {
    /**
     * Lookup runs both ways, from request code to key and from key to request code.
     */
    public final HashMap requestCodeToKey = new HashMap();
    public final HashMap keyToRequestCode = new HashMap();
    public final HashMap keyToCallbacks = new HashMap();
    public final ArrayList launchedKeys = new ArrayList();
    public final HashMap callbackHolders = new HashMap();
    public final HashMap pendingResults = new HashMap();
    public final Bundle savedResults = new Bundle();
}
