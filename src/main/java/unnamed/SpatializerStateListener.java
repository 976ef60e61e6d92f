/*
 * Forwards both spatializer availability and enablement changes to one Runnable, ignoring which
 * change happened and its new value.
 */
package unnamed;

import android.media.Spatializer;

public final class SpatializerStateListener implements Spatializer.OnSpatializerStateChangedListener {
    public final Runnable callback;

    public SpatializerStateListener(Runnable callback) {
        this.callback = callback;
    }

    public void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
        callback.run();
    }

    public void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
        callback.run();
    }
}
