package unnamed;

/**
 * Keeps the install-state listener that was registered with an update manager, so it can be
 * unregistered from that same manager.
 */
public final class InstallStateHolder {
    public final Closeable2 manager;
    public final InstallStateCallback listener;

    public InstallStateHolder(Closeable2 manager, InstallStateCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }
}
