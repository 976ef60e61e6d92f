// Stand-in for media3 CompositionPlayer (the preview player PreviewSession drives); no decoding: a blank frame per seek.
package unnamed;

import android.view.Surface;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the state a caller can observe without an engine: the composition set, the seek position,
 * the play flag, the output surface and whether it was released. It decodes nothing: once a
 * composition and a surface are set, each seek (and setting the surface) releases one blank frame
 * at the current position into the surface, after telling the frame metadata listener of it.
 */
public class SessionToken extends CompositionController {
    public final PlayerSession builder;
    /** The shared resource players built for this session use. */
    public final PlayerResource resource = new PlayerResource();
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean playing;
    public boolean released;
    private long positionMs;
    /** Told of each frame just before it is released to the surface (VideoFrameMetadataListener). */
    public OutputSurface frameMetadataListener;
    /** Release time (System.nanoTime) of the last frame: the buffer timestamp the surface's consumer gets. */
    public long lastReleaseTimeNs;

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
        presentFrame();
    }

    public void setVideoFrameMetadataListener(OutputSurface listener) {
        checkNotReleased();
        this.frameMetadataListener = listener;
    }

    /** Releases one frame at the current position into the surface, if a composition and surface are set. */
    private void presentFrame() {
        Surface surface = this.surface;
        if (surface == null || this.composition == null || !surface.isValid()) {
            return;
        }
        long releaseTimeNs = System.nanoTime();
        OutputSurface listener = this.frameMetadataListener;
        if (listener != null) {
            // Format and MediaFormat are passed as null here, while media3 always hands its
            // VideoFrameMetadataListener the frame's Format, which is never null there.
            listener.onFrame(this.positionMs * 1000L, releaseTimeNs, null, null);
        }
        try {
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
            this.lastReleaseTimeNs = releaseTimeNs;
        } catch (RuntimeException e) {
            report("Frame release failed", e, 7001);
        }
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
        this.surfaceRef = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        presentFrame();
    }

    public void clearVideoSurface(Surface surface) {
        if (this.surface == surface) {
            this.surface = null;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;
        }
    }

    public void release() {
        // This stub only sets flags and drops the surface and listeners, while media3's
        // CompositionPlayer release also releases its internal players and video pipeline.
        this.released = true;
        this.playing = false;
        this.surface = null;
        this.listeners.clear();
    }

    // The player-internal state the surface and video callbacks (SurfaceCallbacks) reach.
    /** The application looper's handler, where listener events are posted. */
    public final android.os.Handler dispatcher = new android.os.Handler(android.os.Looper.getMainLooper());
    public FrameTracker frameTracker;
    public float playbackSpeed = 1f;
    public final VideoScaling videoScaling = new VideoScaling();
    public int frameWidth;
    public int frameHeight;
    public boolean shouldRefresh;
    public int rotationDegrees;
    public SurfaceSize surfaceSize = SurfaceSize.UNKNOWN;
    /** How many times the video output was invalidated (a new frame must be drawn). */
    public int outputInvalidations;

    public static final class VideoScaling {
        public float scaleFactor = 1f;
    }

    public void invalidateOutput() {
        this.outputInvalidations++;
    }

    public void updateVideoOutput(int rotationDegrees, int width, int height, boolean refresh) {
        this.rotationDegrees = rotationDegrees;
        this.frameWidth = width;
        this.frameHeight = height;
        this.shouldRefresh = refresh;
    }

    public void updateSurfaceSize(int width, int height) {
        this.surfaceSize = new SurfaceSize(width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void releaseSurface() {
        this.surface = null;
        updateSurfaceSize(0, 0);
    }

    /** Reports a playback failure (message, cause, error code) to every listener. */
    public void report(String message, Throwable cause, int errorCode) {
        PlaybackEvent error = new PlaybackEvent(message, cause, errorCode);
        for (Object listener : this.listeners) {
            if (listener instanceof PlaybackEventSource) {
                ((PlaybackEventSource) listener).onError(error);
            }
        }
    }

    /** Tells every listener that the first frame was rendered. */
    public void notifyFirstFrame() {
        for (Object listener : this.listeners) {
            if (listener instanceof PlaybackEventSource) {
                ((PlaybackEventSource) listener).dispatch(this, 26);
            }
        }
    }

    private void checkNotReleased() {
        if (this.released) {
            throw new IllegalStateException("Player is released");
        }
    }
}
