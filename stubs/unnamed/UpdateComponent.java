// Stand-in for Play Core's app-update component (com.google.android.play.core.appupdate), which no registry serves.
package unnamed;

import java.util.function.Supplier;

/** Gives one update manager per process. */
public final class UpdateComponent {
    public final ContextModule module;
    public final Supplier managerProvider;

    public UpdateComponent(ContextModule module) {
        this.module = module;
        AppUpdateManager manager = new AppUpdateManager();
        this.managerProvider = () -> manager;
    }
}
