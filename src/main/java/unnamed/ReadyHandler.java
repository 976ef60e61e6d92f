/*
 * Puts two surface callbacks into one Function0 and picks between them by kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The preview session's surface callbacks for its FrameClock. Kind 0 unbinds the player from the
 * surface; kind 1 reports the surface lost to the session.
 */
public final class ReadyHandler implements Function0 {
    public final PreviewSession session;
    public final int kind;

    public ReadyHandler(PreviewSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 releases session.fileCache, and every other kind calls session.onSurfaceLost.
        // Both paths return Unit, because Function0 must return a value.
        if (this.kind == 0) {
            this.session.fileCache.release();
        } else {
            this.session.onSurfaceLost();
        }
        return kotlin.Unit.INSTANCE;
    }
}
