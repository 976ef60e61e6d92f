/*
 * Pairs a manager with the listener registered on it; both are fixed at construction, so
 * unregistering targets that same manager.
 */
package unnamed;

/**
 * Keeps the install-state listener that was registered with an update manager, so it can be
 * unregistered from that same manager.
 */
public final class InstallStateHolder {
    public final AppUpdateManager manager;
    public final InstallStateCallback listener;

    public InstallStateHolder(AppUpdateManager manager, InstallStateCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }
}
