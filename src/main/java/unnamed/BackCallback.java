/*
 * Runs when a back gesture finishes or is dropped. Kind 1 sets the manager's stagingDirectory to
 * null, and every other kind, not only 0 and 2, calls handleBackPressed. invoke always returns
 * Unit. It fits the Function0 slots of the BackCallbackApi33 and BackCallbackApi34 factories.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The end of a back gesture: kinds 0 and 2 mean back was invoked and run the manager's back
 * handling; kind 1 means the gesture was cancelled and clears the callback in progress.
 */
public final class BackCallback implements Function0 {
    public final DownloadImportManager manager;
    public final int kind;

    public BackCallback(DownloadImportManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 1) {
            manager.stagingDirectory = null;
        } else {
            manager.handleBackPressed();
        }
        return kotlin.Unit.INSTANCE;
    }
}
