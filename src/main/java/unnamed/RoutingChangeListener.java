/*
 * Bridges the platform's routing-change callback to the holder. A change is forwarded only while
 * the holder still has a listener, and the DispatchTask is run synchronously on the calling thread
 * rather than queued.
 */
package unnamed;

import android.media.AudioRouting;

/**
 * Told by the platform when a track's output route changes; hands the change on through the
 * holder (which posts it when a routed device exists).
 */
public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {
    public final RoutingHolder holder;

    public RoutingChangeListener(RoutingHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        if (holder.listener != null) {
            new DispatchTask(holder, 5, router).run();
        }
    }
}
