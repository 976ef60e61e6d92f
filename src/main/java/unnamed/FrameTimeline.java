package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Surface;

/**
 * The release-time state of a video output: the anchor frame release times are predicted from,
 * the last released frame, the vsync offset in use, and the frame rate set on the surface
 * (content frame rate times playback speed, while started).
 */
public final class FrameTimeline {
    public final Context context;
    public boolean started;
    public Surface surface;
    /** The content frame rate, or -1 when unknown. */
    public float frameRate = -1f;
    public float playbackSpeed = 1f;
    public float surfacePlaybackFrameRate;
    public long anchorFrameIndex = -1;
    public long anchorPresentationTimeUs = -9223372036854775807L;
    public long anchorReleaseTimeNs = -9223372036854775807L;
    public long anchorVsyncOffsetNs;
    public long vsyncOffsetNs;
    public long lastFrameIndex = -1;
    public long lastPresentationTimeUs = -9223372036854775807L;
    public long lastReleaseTimeNs = -9223372036854775807L;
    public VsyncSampler vsyncSampler;
    public boolean vsyncSamplerInitialized;

    public FrameTimeline(Context context) {
        this.context = context;
    }

    /** Forgets the anchor and last frame, so the next release time is not predicted. */
    public void resetAdjustment() {
        anchorFrameIndex = -1;
        lastFrameIndex = -1;
        vsyncOffsetNs = 0;
        anchorVsyncOffsetNs = 0;
    }

    public void update(boolean forceUpdate) {
        updateSurfaceFrameRate(forceUpdate);
    }

    /** Sets the surface's frame rate when it changed enough (or forceUpdate), API 30 and later. */
    public void updateSurfaceFrameRate(boolean forceUpdate) {
        if (Build.VERSION.SDK_INT < 30 || surface == null) {
            return;
        }
        float rate = started && frameRate != -1f ? frameRate * playbackSpeed : 0f;
        if (!forceUpdate && surfacePlaybackFrameRate == rate) {
            return;
        }
        // Small changes are ignored unless the rate is known to be exact (a whole number).
        if (!forceUpdate && rate != 0 && surfacePlaybackFrameRate != 0
            && Math.abs(rate - surfacePlaybackFrameRate) < 1f) {
            return;
        }
        surfacePlaybackFrameRate = rate;
        setSurfaceFrameRate(rate);
    }

    /** Clears the frame rate set on the surface. */
    public void clearSurfaceFrameRate() {
        if (Build.VERSION.SDK_INT < 30 || surface == null || surfacePlaybackFrameRate == 0) {
            return;
        }
        surfacePlaybackFrameRate = 0;
        setSurfaceFrameRate(0);
    }

    private void setSurfaceFrameRate(float rate) {
        try {
            surface.setFrameRate(rate, rate == 0 ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT
                : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
        } catch (IllegalStateException e) {
            ContextRunner.warn("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", e);
        }
    }
}
