/*
 * Reacts to lifecycle events for one result key by editing that key's entries in a shared
 * ResultRegistry. On start it installs a ChannelHolder for the key and hands over any result
 * already waiting in pendingResults or the savedResults bundle. On stop it removes only that
 * holder. On destroy it clears the key's request-code mapping unless the key is in launchedKeys,
 * drops waiting results with a warning, and detaches every observer recorded for the key.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ActivityResultContract contract;

    public ActivityResultLifecycleObserver(
            ResultRegistry registry,
            String key,
            ResultCallback callback,
            ActivityResultContract contract
    ) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(PlaybackTracked source, LifecycleEvent event) {
        ResultRegistry registry = this.registry;

        String key = this.key;

        if (LifecycleEvent.ON_START.equals(event)) {
            HashMap callbackHolders = registry.callbackHolders;

            ResultCallback callback = this.callback;
            // The holder is put, not added, so a repeated ON_START replaces this key's entry
            // rather than duplicating it.
            callbackHolders.put(key, new ChannelHolder(
                    this.contract,
                    callback
            ));

            HashMap pendingResults = registry.pendingResults;
            // containsKey is used rather than a null check of get, so a stored null result is
            // still delivered and removed.
            if (pendingResults.containsKey(key)) {
                Object pendingResult = pendingResults.get(key);
                pendingResults.remove(key);
                callback.onResult(pendingResult);
            }

            Bundle savedResults = registry.savedResults;
            // A result restored into savedResults is delivered as a new ActivityResult and dropped
            // from the bundle.
            ActivityResult savedResult =
                    (ActivityResult) savedResults.getParcelable(key);
            if (savedResult != null) {
                savedResults.remove(key);
                // Only resultCode and data are carried into the fresh object handed to the
                // callback.
                ActivityResult activityResult = new ActivityResult(
                        savedResult.resultCode,
                        savedResult.data
                );
                callback.onResult(activityResult);
            }
            return;
        }

        if (LifecycleEvent.ON_STOP.equals(event)) {
            // Pending and saved results and the request-code mapping stay in place, so a later
            // ON_START can still deliver them.
            registry.callbackHolders.remove(key);
            return;
        }

        if (LifecycleEvent.ON_DESTROY.equals(event)) {
            HashMap keyToCallbacks = registry.keyToCallbacks;
            Bundle savedResults = registry.savedResults;
            HashMap pendingResults = registry.pendingResults;

            // A key still in launchedKeys keeps its request-code mapping in both directions;
            // otherwise both maps lose it, and the reverse map is cleared only if a code was
            // found.
            if (!registry.launchedKeys.contains(key)) {
                Integer requestCode = (Integer) registry.keyToRequestCode.remove(key);
                if (requestCode != null) {
                    registry.requestCodeToKey.remove(requestCode);
                }
            }

            registry.callbackHolders.remove(key);

            // Unlike on ON_START, waiting results are not delivered here; they are logged and
            // discarded.
            if (pendingResults.containsKey(key)) {
                Log.w(
                        "ActivityResultRegistry",
                        "Dropping pending result for request " + key + ": " + pendingResults.get(
                                key)
                );
                pendingResults.remove(key);
            }

            if (savedResults.containsKey(key)) {
                Log.w(
                        "ActivityResultRegistry",
                        "Dropping pending result for request " + key + ": " + savedResults.getParcelable(
                                key)
                );
                savedResults.remove(key);
            }

            CallbackContractPair lifecycleContainer =
                    (CallbackContractPair) keyToCallbacks.get(key);
            // Each listed observer is removed from the pair's lifecycle, and this observer is
            // included if it is listed; then the list and the key's entry are cleared.
            if (lifecycleContainer != null) {
                ArrayList observers = lifecycleContainer.observers;
                int size = observers.size();
                int index = 0;

                while (index < size) {
                    Object next = observers.get(index);
                    index++;

                    LifecycleEventObserver observer =
                            (LifecycleEventObserver) next;
                    lifecycleContainer.lifecycle.removeObserver(observer);
                }
                observers.clear();
                keyToCallbacks.remove(key);
            }
        }
    }
}
