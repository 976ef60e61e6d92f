/*
 * A single Function0 whose behavior depends on mode. Mode 0 returns an EditorConfig snapshot of
 * the holder's active player, or null. Any other mode releases the active player with reason
 * "debug_explicit" and returns Unit.
 */
package unnamed;

import kotlin.Unit;

import android.view.TextureView;

import kotlin.jvm.functions.Function0;

public final class DebugSnapshotSupplier implements Function0 {
    public final int mode;
    public final EditorHolder holder;

    public DebugSnapshotSupplier(EditorHolder editorHolder, int mode) {
        this.mode = mode;
        this.holder = editorHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Returns null when there is no active player or when that player has no
                // TextureView attached yet. In both cases no snapshot is built.
                TextureVideoPlayer track = this.holder.activePlayer;
                if (track != null) {
                    DisplayInfo displayInfo = track.displayInfo;
                    TextureView textureView = track.textureView;
                    if (textureView != null) {
                        return new EditorConfig(track.id, track.eventSink.state, track.record.getContent(), textureView, displayInfo.getPositionMs(), displayInfo.getDurationMs(), displayInfo.isPlaying(), track.playbackState.describeStatus(), track.prepared, track.eventSink.generation);
                    }
                }
                return null;
            default:
                // Reads activePlayer again at call time. When it is null, nothing is released and
                // Unit is still returned.
                TextureVideoPlayer current = this.holder.activePlayer;
                if (current != null) {
                    this.holder.releaseTrack(current, "debug_explicit");
                }
                return Unit.INSTANCE;
        }
    }
}
