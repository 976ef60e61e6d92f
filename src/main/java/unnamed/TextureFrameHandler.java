package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * kind selects the action. 0 handles a frame arrival, 1 checks whether an update is still current,
 * and any other kind restores committed frames after an AssetException.
 */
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
                frameUpdate.getClass();

                long timestamp = frameUpdate.surfaceTexture.getTimestamp();

                FrameClock frameClock = session.surfaceController;
                // Read before resolveFrameTime, so this reflects the state from before this frame
                // arrived.
                boolean firstFrame = frameClock.lastFrameTime == null;
                Long presentedUs = frameClock.resolveFrameTime(timestamp);
                if (presentedUs == null) {
                    FrameClock clock = session.surfaceController;
                    // Fallback: find the pending frame by surface timestamp. It is removed whether
                    // or not it is used, and an epoch mismatch clears the last frame time.
                    if (clock.accepts(frameUpdate.textureOwner, frameUpdate.surfaceTexture) && clock.isReady()) {
                        PendingFrame pendingFrame = (PendingFrame) clock.pendingFrames.remove(Long.valueOf(timestamp));
                        if (pendingFrame != null && pendingFrame.epoch == clock.expectedEpoch) {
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
                    Long displayEpoch = session.displayEpoch;
                    long generation = session.playbackGeneration;
                    // The first presented frame of the current generation, once geometry is known,
                    // clears the draft and moves the session to paused.
                    if (displayEpoch != null && displayEpoch.longValue() == generation
                            && session.playerGeometry.get(session.player) != null) {
                        ((GeometryRecord) session.playerGeometry.get(session.player)).toMap();
                        DraftState draftState = session.draftState;
                        draftState.getClass();

                        draftState.pending = false;
                        session.displayEpoch = null;
                        session.state = "paused";
                    }

                    PendingPresentation pendingPresentation = session.pendingPresentation;
                    // Delivered only when every value captured with the request still matches the
                    // session. Otherwise the request stays pending for a later frame.
                    if (pendingPresentation != null && pendingPresentation.generation == session.playbackGeneration && pendingPresentation.epoch == session.surfaceController.expectedEpoch && pendingPresentation.project == session.candidateProject && pendingPresentation.rate == session.surfaceController.frameRate && pendingPresentation.host == session.previewHost && ((Boolean) pendingPresentation.isValid.invoke()).booleanValue()) {
                        Long frameId = pendingPresentation.frameId;
                        // A null frameId accepts whichever frame is presented first.
                        if (frameId == null || frameId.equals(presentedUs)) {
                            try {
                                GeometryRecord geometryRecord = (GeometryRecord) session.playerGeometry.get(session.player);
                                if (geometryRecord == null) {
                                    throw new AssetException("invalid_state", "Frame geometry unavailable", true);
                                }
                                Map map = geometryRecord.toMap();
                                // Cleared before the callback runs, so the callback can install a
                                // new request.
                                session.pendingPresentation = null;
                                pendingPresentation.onResult.invoke(presentedUs, map);
                            } catch (Exception e) {
                                // Exceptions that are not AssetException are wrapped as
                                // internal_error.
                                AssetException assetException = e instanceof AssetException
                                        ? (AssetException) e
                                        : new AssetException("internal_error", e.toString(), true);
                                session.pendingPresentation = null;
                                pendingPresentation.onError.invoke(assetException);
                            }
                        }
                    }

                    PendingSeek pendingSeek = session.pendingSeek;
                    boolean seekCompleted = false;
                    if (pendingSeek != null) {
                        long seekTimestampUs = pendingSeek.timestampUs;
                        // A seek completes only on an exact microsecond match with the presented
                        // frame.
                        if (presentedUs.longValue() == seekTimestampUs) {
                            session.completeSeek(pendingSeek, presentedUs);
                            seekCompleted = true;
                        }
                    }
                    // Position events are throttled to one per 200 ms, except for the first frame.
                    if (!seekCompleted && (firstFrame || System.nanoTime() - session.lastSeekUs > 200000000L)) {
                        // A frame that completed a seek never also emits a position event.
                        session.lastSeekUs = System.nanoTime();
                        PositionListener positionListener = session.lastRequest;
                        if (positionListener != null) {
                            KeyValue[] keyValueArr = new KeyValue[3];
                            keyValueArr[0] = new KeyValue("positionUs", session.currentPositionUs());
                            keyValueArr[1] = new KeyValue("presentedPositionUs", presentedUs);
                            keyValueArr[2] = new KeyValue("state", session.state);
                            session.emitEvent(positionListener, "position", MapUtils.mapOf(keyValueArr));
                        }
                    }
                    // True only when a frame time was resolved and the surface timestamp equals
                    // the update's own timestamp.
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
                // Rejects stale updates: the update must still be the session's sink, and its
                // generation, epoch, texture owner and surface texture must all still match.
                if (session.frameSink != frameUpdate2 || frameUpdate2.playbackGeneration != session.playbackGeneration || frameUpdate2.displayEpoch != session.surfaceController.expectedEpoch || !session.surfaceController.matches(frameUpdate2.textureOwner, frameUpdate2.surfaceTexture) || frameUpdate2.textureView.getSurfaceTexture() != frameUpdate2.surfaceTexture) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            default:
                AssetException assetException = (AssetException) obj;
                PreviewSession failedSession = this.player;
                assetException.getClass();
                failedSession.restoreCommittedFrames(assetException);
                return sk1.a;
        }
    }
}
