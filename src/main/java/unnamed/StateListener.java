/*
 * Attaches or detaches an event listener on one of two targets chosen by kind. Kind 0 targets the
 * editor holder, and every other kind targets the store's sink.
 */
package unnamed;

public final class StateListener implements MethodChannelHandler {
    /**
     * 0 routes to the editor holder; any other value routes to the sink.
     */
    public final int kind;
    public final AssetStore store;

    public StateListener(AssetStore assetStore, int i) {
        this.kind = i;
        this.store = assetStore;
    }

    @Override
    public final void onEvent(BillingListener eventListener) {
        switch (this.kind) {
            case 0:
                EditorHolder editorHolder = this.store.sourceHost.editCopyController;
                editorHolder.listener = eventListener;
                TextureVideoPlayer player = editorHolder.activePlayer;
                if (player != null) {
                    // The active player is re-announced with "state" right after the listener
                    // changes; with no active player, nothing is sent.
                    editorHolder.notifyPlayer(player, "state", null);
                    return;
                }
                return;
            default:
                // The sink only swaps its listener; nothing is sent to it here.
                this.store.sink.listener = eventListener;
                return;
        }
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 0:
                EditorHolder editorHolder = this.store.sourceHost.editCopyController;
                editorHolder.listener = null;
                TextureVideoPlayer player = editorHolder.activePlayer;
                if (player != null) {
                    editorHolder.notifyPlayer(player, "state", null);
                    return;
                }
                return;
            default:
                this.store.sink.listener = null;
                return;
        }
    }
}
