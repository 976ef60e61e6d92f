/*
 * Binds a player to a surface for the preview session. It first installs a FrameRecorder tied to
 * the session and that player, then sets the surface at the given width and height.
 */
package unnamed;

import android.view.Surface;

import kotlin.jvm.functions.Function4;

/**
 * The preview session's bind step for FileCache: (player, surface, width, height) gives the
 * session's player its output surface at that size, and has the player report its frames to
 * the session (FrameRecorder).
 */
public final class ControllerFactory implements Function4 {
    public final PreviewSession session;

    public ControllerFactory(PreviewSession session) {
        this.session = session;
    }

    /**
     * The arguments arrive untyped and are cast, so wrong types fail with ClassCastException;
     * width and height must be Integers to unbox.
     */
    @Override
    public final Object invoke(Object player, Object surface, Object width, Object height) {
        ((SessionToken) player).setVideoFrameMetadataListener(new FrameRecorder(this.session, (SessionToken) player));
        ((SessionToken) player).setVideoSurface((Surface) surface, ((Integer) width).intValue(), ((Integer) height).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
