/*
 * Immutable snapshot of the active preview, built for the debug probe; disabled is derived as the
 * negation of prepared rather than passed in.
 */
package unnamed;

import android.view.TextureView;

/**
 * A snapshot of the active source preview for the debug probe: the preview id, its event state,
 * the source it shows (size and digest), the TextureView it draws into, position, duration,
 * whether it plays, its status text, whether it is prepared, and the generation of its state (a
 * new generation means the preview was rebuilt). A preview that is not prepared yet counts as
 * disabled: the probe leaves it alone.
 */
public final class EditorConfig {
    public final String previewId;
    public final String state;
    public final Cache cache;
    public final TextureView texture;
    public final long positionMs;
    public final long durationMs;
    public final boolean playing;
    public final String status;
    public final boolean prepared;
    /**
     * Comparing generation across snapshots tells a rebuilt preview from the same one.
     */
    public final long generation;
    public final boolean disabled;

    public EditorConfig(String previewId, String state, Cache cache, TextureView texture, long positionMs,
                        long durationMs, boolean playing, String status, boolean prepared, long generation) {
        this.previewId = previewId;
        this.state = state;
        this.cache = cache;
        this.texture = texture;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.playing = playing;
        this.status = status;
        this.prepared = prepared;
        this.generation = generation;
        // Because every field is final, a preview that becomes prepared needs a new snapshot
        // before the probe stops treating it as disabled.
        this.disabled = !prepared;
    }
}
