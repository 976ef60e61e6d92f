package unnamed;

import android.content.Context;

/**
 * A window-layout backend: adds and removes display-feature listeners per context. The two pairs
 * of names are the same operation; each backend implements one pair and the other forwards to it.
 */
public interface LayoutListenerRegistry {
    default void addListener(Context context, ActivityHolder executor, DisplayFeatureConsumer consumer) {
        addWindowListener(context, executor, consumer);
    }

    default void removeListener(DisplayFeatureConsumer consumer) {
        removeWindowListener(consumer);
    }

    default void addWindowListener(Context context, ActivityHolder executor, DisplayFeatureConsumer consumer) {
        addListener(context, executor, consumer);
    }

    default void removeWindowListener(DisplayFeatureConsumer consumer) {
        removeListener(consumer);
    }
}
