package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

public final class StateBundleProvider implements BundleSource {
    public final StateRegistry owner;
    public final SynchronizedLazy provider;
    public boolean dirty;
    public Bundle restoredState;

    public StateBundleProvider(StateRegistry owner, ModelStoreOwner creator) {
        // getClass serves as a null check on the registry.
        owner.getClass();
        this.owner = owner;
        CorruptionHandler handler = new CorruptionHandler(3, creator);
        provider = new SynchronizedLazy(handler);
    }

    @Override
    public final Bundle toBundle() {
        Bundle savedState = new Bundle();
        Bundle bundle = restoredState;
        if (bundle != null) {
            savedState.putAll(bundle);
        }
        StateHandleHolder savedStateRegistry = (StateHandleHolder) provider.getValue();
        Iterator iterator = savedStateRegistry.entries.entrySet().iterator();
        if (!iterator.hasNext()) {
            dirty = false;
            return savedState;
        }
        // Each handle's own state is saved under its key.
        do {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            savedState.putBundle(key, ((BundleSource) entry.getValue()).toBundle());
        } while (iterator.hasNext());
        dirty = false;
        return savedState;
    }
}
