/*
 * Kotlin one-argument callback tied to a PreviewSession, where kind picks the job: 0 handles a new
 * SurfaceTexture frame, 1 checks that a frame update is still current, and any other value sends
 * an AssetException to failRestore. Kind 0 turns the texture timestamp into a presentation time
 * through the session's FrameClock, then uses that time to finish recovery, deliver a pending
 * presentation, complete a matching seek or send a throttled position event.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class TextureFrameHandler implements Function1 {

    public final int kind;
    public final PreviewSession player;

    public TextureFrameHandler(PreviewSession previewSession, int i) {
        this.kind = i;
        this.player = previewSession;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0: {
                FrameUpdate frameUpdate = (FrameUpdate) obj;
                PreviewSession session = this.player;
                // getClass() throws NullPointerException on a null argument before any field is
                // read.
                frameUpdate.getClass();

                long timestamp = frameUpdate.surfaceTexture.getTimestamp();

                FrameClock frameClock = session.frameClock;
                // Read before resolveFrameTime runs; with no earlier frame time, this frame
                // bypasses the 200 ms throttle below.
                boolean firstFrame = frameClock.lastFrameTime == null;
                Long presentedUs = frameClock.resolveFrameTime(timestamp);
                // Fallback when the clock cannot resolve the timestamp: a pending frame stored
                // under that exact timestamp counts only if texture and owner are current, the
                // clock is ready and its epoch equals surfaceVersion.
                if (presentedUs == null) {
                    FrameClock clock = session.frameClock;
                    if (clock.isCurrent(frameUpdate.textureOwner, frameUpdate.surfaceTexture) && clock.isReady()) {
                        // remove consumes the entry even when its epoch is stale, and a stale or
                        // missing entry clears the clock's last frame time and timestamp.
                        PendingFrame pendingFrame = (PendingFrame) clock.pendingFrames.remove(Long.valueOf(timestamp));
                        if (pendingFrame != null && pendingFrame.epoch == clock.surfaceVersion) {
                            clock.lastFrameTime = pendingFrame.frameTime;
                            clock.lastTimestamp = timestamp;
                            presentedUs = pendingFrame.frameTime;
                        } else {
                            clock.lastFrameTime = null;
                            clock.lastTimestamp = null;
                            presentedUs = null;
                        }
                    } else {
                        presentedUs = null;
                    }
                }

                boolean matched = false;
                if (presentedUs != null) {
                    Long displayEpoch = session.recoveryGeneration;
                    long generation = session.generation;
                    // Recovery completes only when recoveryGeneration equals the current
                    // generation and the player has geometry; clearing recoveryGeneration keeps
                    // this from running again on later frames.
                    if (displayEpoch != null && displayEpoch.longValue() == generation
                            && session.playerGeometry.get(session.player) != null) {
                        ((VideoMetadataBuilder) session.playerGeometry.get(session.player)).build();
                        PreviewDraftState draftState = session.playbackState;
                        draftState.getClass();

                        draftState.previewLost = false;
                        session.recoveryGeneration = null;
                        session.state = "paused";
                    }

                    ErrorCallback pendingPresentation = session.presentation;
                    // Each captured identity must still match and isValid must return true;
                    // otherwise the presentation stays pending for a later frame.
                    if (pendingPresentation != null && pendingPresentation.generation == session.generation && pendingPresentation.surfaceVersion == session.frameClock.surfaceVersion && pendingPresentation.project == session.displayedProject && pendingPresentation.surfaceTexture == session.frameClock.surfaceTexture && pendingPresentation.surfaceOwner == session.surfaceOwner && ((Boolean) pendingPresentation.isValid.invoke()).booleanValue()) {
                        Long frameId = pendingPresentation.frameUs;
                        // A null frameUs takes the first resolved frame; otherwise only the exact
                        // time delivers it, so frameUs 5000 ignores a frame at 4000.
                        if (frameId == null || frameId.equals(presentedUs)) {
                            try {
                                VideoMetadataBuilder geometryRecord = (VideoMetadataBuilder) session.playerGeometry.get(session.player);
                                if (geometryRecord == null) {
                                    throw new AssetException("invalid_state", "Frame geometry unavailable", true);
                                }
                                Map map = geometryRecord.build();
                                // Cleared before calling out; any exception from build or
                                // onPresented reaches onFailed, wrapped with code internal_error
                                // unless already an AssetException.
                                session.presentation = null;
                                pendingPresentation.onPresented.invoke(presentedUs, map);
                            } catch (Exception e) {
                                AssetException assetException = e instanceof AssetException
                                        ? (AssetException) e
                                        : new AssetException("internal_error", e.toString(), true);
                                session.presentation = null;
                                pendingPresentation.onFailed.invoke(assetException);
                            }
                        }
                    }

                    PendingSeek pendingSeek = session.pendingSeek;
                    boolean seekCompleted = false;
                    if (pendingSeek != null) {
                        long seekTimestampUs = pendingSeek.expectedFrameUs;
                        // Only the frame whose time equals expectedFrameUs exactly completes the
                        // seek, and that frame sends no position event.
                        if (presentedUs.longValue() == seekTimestampUs) {
                            session.completeSeek(pendingSeek, presentedUs);
                            seekCompleted = true;
                        }
                    }
                    // Position events are throttled to one per 200 ms, except for the first frame.
                    if (!seekCompleted && (firstFrame || System.nanoTime() - session.lastFrameTimeUs > 200000000L)) {
                        session.lastFrameTimeUs = System.nanoTime();
                        PositionListener positionListener = session.lastEnvelope;
                        if (positionListener != null) {
                            // The throttle restarts even when no listener is set, so a listener
                            // attached later waits out the remaining interval.
                            KeyValue[] keyValueArr = new KeyValue[3];
                            keyValueArr[0] = new KeyValue("positionUs", session.currentPositionUs());
                            keyValueArr[1] = new KeyValue("presentedPositionUs", presentedUs);
                            keyValueArr[2] = new KeyValue("state", session.state);
                            session.emitEvent(positionListener, "position", MapUtils.mapOf(keyValueArr));
                        }
                    }
                    // True only when a time was resolved and the texture timestamp equals the
                    // update's recorded timestamp.
                    if (timestamp == frameUpdate.timestamp) {
                        matched = true;
                    }
                }
                return Boolean.valueOf(matched);
            }
            case 1:
                FrameUpdate frameUpdate2 = (FrameUpdate) obj;
                PreviewSession session = this.player;
                frameUpdate2.getClass();
                // FALSE unless the update is still the session's pending frame, matches the
                // playback generation and surface version, has a current texture and owner, and
                // its view still holds that SurfaceTexture.
                if (session.pendingFrame != frameUpdate2 || frameUpdate2.playbackGeneration != session.generation || frameUpdate2.displayEpoch != session.frameClock.surfaceVersion || !session.frameClock.isCurrent(frameUpdate2.textureOwner, frameUpdate2.surfaceTexture) || frameUpdate2.textureView.getSurfaceTexture() != frameUpdate2.surfaceTexture) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            default:
                // Other kinds report a restore failure and return Unit.
                AssetException assetException = (AssetException) obj;
                PreviewSession failedSession = this.player;
                assetException.getClass();
                failedSession.failRestore(assetException);
                return kotlin.Unit.INSTANCE;
        }
    }
}
