/*
 * Runs the switch from a pending module to a new active one under ModuleManager.startLock, so it
 * is serialized with other code that takes that lock. The shared state is held in ModuleManager
 * statics: pendingModule and activeState are read, activationError records the outcome as null or
 * an error code, supported is cleared when even the old module cannot be reloaded, and busyCount
 * is reset to 0 on every path.
 */
package unnamed;

import java.io.File;

/**
 * Kind 22: activates the pending module on the module executor. The pending artifact is verified
 * and loaded, then becomes active with the old active as previous; pending.json is removed either
 * way. If loading fails the active module is loaded again. The busy slot is freed at the end.
 */
public final class ManagerRunnable implements Runnable {
    public final int kind;
    public final ModuleManager manager;

    public ManagerRunnable(int kind, ModuleManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            synchronized (ModuleManager.startLock) {
                PendingActivation pending = ModuleManager.pendingModule;
                ActivePreviousState current = ModuleManager.activeState;
                // An early return here skips the inner finally, so the pending file and
                // pendingModule stay in place; only busyCount is reset.
                if (pending == null || current == null || manager.shutdown.get()) {
                    return;
                }
                try {
                    // The pending module must still have been built from the active one.
                    if (!pending.sourceHash.equals(current.active.sha256)) {
                        throw new PluginError("stale_pending");
                    }
                    // Verification runs before loading; if it throws, nothing new has been loaded
                    // yet.
                    manager.verifyArtifact(pending.artifact, true);
                    manager.loadModule(pending.artifact);
                    try {
                        // The new pointer records the pending artifact as active and the old
                        // active artifact as previous.
                        manager.writePointer(new ActivePreviousState(pending.artifact, current.active));
                    } catch (Exception writeFailure) {
                        // A failed pointer write leaves the stored state naming the old module, so
                        // that module is loaded again before the failure passes to the catch
                        // below.
                        manager.loadModule(current.active);
                        throw writeFailure;
                    }
                    ModuleManager.activationError = null;
                } catch (Exception failure) {
                    // Example: a PluginError with code "stale_pending" stores that code, while any
                    // other exception, or a PluginError without a code, stores
                    // "activation_failed".
                    ModuleManager.activationError =
                        failure instanceof PluginError && ((PluginError) failure).code != null
                            ? ((PluginError) failure).code
                            : "activation_failed";
                    // The reload is skipped when activeState changed in the meantime, or when the
                    // pending module was stale, since the stale check throws before anything is
                    // loaded.
                    if (ModuleManager.activeState == current && !(failure instanceof PluginError
                            && "stale_pending".equals(((PluginError) failure).code))) {
                        try {
                            manager.loadModule(current.active);
                        } catch (Exception reloadFailure) {
                            // If even the old module fails to load, supported is cleared.
                            ModuleManager.supported = false;
                        }
                    }
                } finally {
                    // Runs on success and on failure alike, so each pending module is tried only
                    // once; the ".bak" file beside the base file is removed as well.
                    manager.pendingFile.delete();
                    new File(manager.pendingFile.getBaseFile().getPath() + ".bak").delete();
                    ModuleManager.pendingModule = null;
                }
            }
        } finally {
            // This outer finally frees the busy slot even after the early return or an unexpected
            // error.
            ModuleManager.busyCount.set(0);
        }
    }
}
