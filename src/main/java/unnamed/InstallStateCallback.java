/*
 * Handles update-state callbacks for an InAppUpdateController by writing the status into it and
 * forwarding a status map to its listener.
 */
package unnamed;

/**
 * Install-state listener registered with the update manager: records the latest install status on
 * the controller and, while it is live and has a listener, sends {status, versionCode} for the
 * statuses that have a name.
 */
public final class InstallStateCallback {
    public final InAppUpdateController controller;

    public InstallStateCallback(InAppUpdateController controller) {
        this.controller = controller;
    }

    public final void onStateUpdate(UpdateStatus state) {
        InAppUpdateController controller = this.controller;
        // After release nothing is recorded or sent, so late callbacks leave the controller
        // unchanged.
        if (controller.released) {
            return;
        }
        controller.installStatus = state.status;
        String name = InAppUpdateController.installStatusName(state.status);
        BillingListener listener = controller.listener;
        // A status with no name is still recorded above but is not reported.
        if (name != null && listener != null) {
            listener.onResult(controller.buildStatusMap(name));
        }
    }
}
