/*
 * A posted timeout that acts only while it is still the one registered on the controller.
 */
package unnamed;

/**
 * Ends a pending update check that got no answer in time: if it is still the controller's current
 * timeout, every waiting callback gets PLAY_UPDATE_UNAVAILABLE.
 */
public final class TimeoutRunnable implements Runnable {
    public final InAppUpdateController controller;

    public TimeoutRunnable(InAppUpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Compares by identity, so a timeout that was replaced or cleared does nothing when it
        // fires; the callbacks are notified with null.
        if (controller.timeoutTask == this) {
            controller.notifyPendingCallbacks(null);
        }
    }
}
