/*
 * Re-applies texture layout for a player whenever a TextureView's layout changes. It does so only
 * while that player is still the editor's active player and still bound to the same TextureView.
 */
package unnamed;

import android.view.TextureView;
import android.view.View;

public final class TextureLayoutListener implements View.OnLayoutChangeListener {
    public final TextureVideoPlayer player;
    public final EditorHolder surface;
    public final TextureView textureView;

    public TextureLayoutListener(EditorHolder editorHolder, TextureVideoPlayer textureVideoPlayer, TextureView textureView) {
        this.surface = editorHolder;
        this.player = textureVideoPlayer;
        this.textureView = textureView;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // A listener whose player or view has since been replaced does nothing.
        if (this.surface.activePlayer == this.player && this.player.textureView == this.textureView) {
            EditorHolder.applyTextureLayout(this.player);
        }
    }
}
