/*
 * Marks the owning holder released when the system sends TRIM_MEMORY_COMPLETE on Android 10 (API
 * 29) or later; other levels and older versions leave it unchanged.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.os.Build;

public final class TrimMemoryListener implements TrimMemoryCallback {
    public final TextureSurfaceHolder owner;

    public TrimMemoryListener(TextureSurfaceHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            owner.released = true;
        }
    }
}
