/*
 * Completes an updateDraft once its frame is presented; it is invoked with the presented position,
 * a Long in microseconds, and with the geometry. It first checks that the session still owns this
 * same draft; if not, the update is answered with a cancelled error. Otherwise it records the
 * snapshot and the presented position as confirmed and marks the session paused. It then answers
 * with the payload extended by the requested position, the presented position and the geometry.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * An updateDraft presentation reached the screen: the draft now shows the snapshot at the
 * presented position under this sequence, and the update is answered with the draft payload, the
 * positions and the geometry.
 */
public final class DraftPresentedHandler implements Function2 {
    public final PreviewSession session;
    public final DraftRecord draft;
    public final long sequence;
    public final PlaybackClock snapshot;
    public final PositionListener envelope;
    public final ResultCallback callback;
    public final Map payload;
    public final long baseRevision;
    public final long positionUs;

    public DraftPresentedHandler(PreviewSession session, DraftRecord draft, long sequence, PlaybackClock snapshot, PositionListener envelope,
            ResultCallback callback, Map payload, long baseRevision, long positionUs) {
        this.session = session;
        this.draft = draft;
        this.sequence = sequence;
        this.snapshot = snapshot;
        this.envelope = envelope;
        this.callback = callback;
        this.payload = payload;
        this.baseRevision = baseRevision;
        this.positionUs = positionUs;
    }

    @Override
    public final Object invoke(Object presented, Object geometry) {
        long presentedUs = ((Long) presented).longValue();
        PreviewSession session = this.session;
        DraftRecord draft = this.draft;
        PreviewDraftState playback = session.playbackState;
        if (playback.draft != draft) {
            session.sendError(this.envelope, this.callback, new AssetException("cancelled", "Draft no longer owned", false), this.payload);
            return kotlin.Unit.INSTANCE;
        }
        // Clearing pendingSequence first ends this presentation: a DraftSupersededHandler of kind
        // 1 for the same sequence now reports it as no longer wanted.
        draft.pendingSequence = null;
        draft.project = this.snapshot;
        playback.confirm(draft, presentedUs);
        draft.confirmedSequence = this.sequence;
        // The envelope becomes the session's last one before the success reply goes out.
        session.lastEnvelope = this.envelope;
        session.state = "paused";
        session.sendSuccess(this.envelope, this.callback, MapUtils.plus(this.payload,
                MapUtils.mapOf(new KeyValue("positionUs", this.positionUs), new KeyValue("presentedPositionUs", presentedUs),
                        new KeyValue("geometry", geometry))));
        return kotlin.Unit.INSTANCE;
    }
}
