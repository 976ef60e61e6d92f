/*
 * Bridges player frame callbacks to the FrameClock: onFrame writes a PendingFrame into the clock's
 * bounded map and replaces the session's armed FrameUpdate with one built from the same clock
 * state.
 */
package unnamed;

import android.media.MediaFormat;
import android.view.TextureView;

/**
 * The preview session's video frame metadata listener for one player. Each frame the player is
 * about to release into the preview Surface is recorded in the frame clock under its release time
 * (the buffer timestamp the SurfaceTexture will show) with the clock's surface version, and a
 * FrameUpdate is armed so the next texture update at or after that time is matched to it. Frames
 * of a replaced player, or with no ready surface, are not recorded.
 */
public final class FrameRecorder implements OutputSurface {
    /** Recorded frames beyond this many are dropped oldest first. */
    public static final int MAX_PENDING = 8;

    public final PreviewSession session;
    public final SessionToken player;

    public FrameRecorder(PreviewSession session, SessionToken player) {
        this.session = session;
        this.player = player;
    }

    @Override
    public void onFrame(long presentationTimeUs, long releaseTimeNs, AudioSource format, MediaFormat mediaFormat) {
        PreviewSession session = this.session;
        FrameClock clock = session.frameClock;
        // Checks by reference against the session's current player, so callbacks still arriving
        // from a replaced player are dropped.
        if (session.player != this.player || !clock.isReady()) {
            return;
        }
        PendingFrame frame = new PendingFrame();
        frame.epoch = clock.surfaceVersion;
        frame.frameTime = presentationTimeUs;
        // Keyed by release time in nanoseconds; a second frame with the same release time replaces
        // the first but keeps its place in insertion order.
        clock.pendingFrames.put(Long.valueOf(releaseTimeNs), frame);
        // Insertion order makes the first key the oldest, so the ninth recorded frame evicts the
        // first and leaves eight.
        while (clock.pendingFrames.size() > MAX_PENDING) {
            clock.pendingFrames.remove(clock.pendingFrames.keySet().iterator().next());
        }
        // Snapshots the owner, texture and versions now, so a later change to the clock does not
        // alter what this update expects.
        FrameUpdate update = new FrameUpdate();
        update.textureOwner = clock.textureOwner;
        update.surfaceTexture = clock.surfaceTexture;
        update.textureView = (TextureView) clock.textureOwner.textureView;
        update.view = update.textureView;
        update.playbackGeneration = session.generation;
        update.displayEpoch = clock.surfaceVersion;
        update.timestamp = releaseTimeNs;
        // The deadline starts out equal to the release time.
        update.deadlineNs = releaseTimeNs;
        // Only one update is armed at a time: a newer frame overwrites it, though the older frame
        // stays in pendingFrames.
        session.pendingFrame = update;
    }
}
