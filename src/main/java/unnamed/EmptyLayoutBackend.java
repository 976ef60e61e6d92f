/*
 * Answers each addListener call at once, on the calling thread, with a layout from the empty
 * feature list. The context and executor are ignored, and nothing is kept for removeListener to
 * undo.
 */
package unnamed;

import android.content.Context;

/**
 * The backend used when the device's window extensions are too old: every listener is told once
 * that the window has no display features, and nothing is registered.
 */
public final class EmptyLayoutBackend implements LayoutListenerRegistry {
    @Override
    public final void addListener(Context context, ActivityHolder executor, DisplayFeatureConsumer consumer) {
        consumer.accept(new WindowLayout(EmptyWindowLayoutInfo.INSTANCE));
    }

    @Override
    public final void removeListener(DisplayFeatureConsumer consumer) {
    }
}
