// Stand-in for Play Core's app-update context module (com.google.android.play.core.appupdate), which no registry serves.
package unnamed;

import android.content.Context;

/** Provides the context the update component is built with. */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
