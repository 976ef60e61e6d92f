// Stand-in for media3 CompositionPlayer (the preview player PreviewSession drives); no decoding or rendering here.
package unnamed;

import android.view.Surface;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the state a caller can observe without an engine: the composition set, the seek position,
 * the play flag, the output surface and whether it was released. It renders no frames.
 */
public class SessionToken {
    public final PlayerSession builder;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public Object composition;
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean playing;
    public boolean released;
    private long positionMs;

    public SessionToken(PlayerSession builder) {
        this.builder = builder;
    }

    public void setComposition(Object composition) {
        checkNotReleased();
        this.composition = composition;
        this.positionMs = 0L;
    }

    public void seekToMs(long positionMs) {
        checkNotReleased();
        this.positionMs = Math.max(0L, positionMs);
    }

    public void setPlaying(boolean playing) {
        checkNotReleased();
        this.playing = playing;
    }

    public long currentPositionMs() {
        return this.positionMs;
    }

    public void setVideoSurface(Surface surface, int width, int height) {
        checkNotReleased();
        this.surface = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void clearVideoSurface(Surface surface) {
        if (this.surface == surface) {
            this.surface = null;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;
        }
    }

    public void release() {
        this.released = true;
        this.playing = false;
        this.surface = null;
        this.listeners.clear();
    }

    private void checkNotReleased() {
        if (this.released) {
            throw new IllegalStateException("Player is released");
        }
    }
}
