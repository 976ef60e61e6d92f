/*
 * Two-argument callback that runs one of three flows, chosen by kind, on four captured objects
 * whose types differ per kind. Kinds 0 and 1 first check that the session's playback state still
 * owns the captured discard record or draft. If it does, they build a result map and send it on
 * through sendSuccess. If it does not, they report "cancelled". The remaining kind checks the
 * source record's version and then hands a new PurchaseTask to the supplied function. Each flow
 * returns Unit on success and null after reporting an error.
 */
package unnamed;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RestoreLambda implements Function2 {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object state;
    public final Object context;

    public RestoreLambda(Object owner, Object target, Object state, Object context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object context = this.context;
        Object state = this.state;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            // Completes a restoration. arg1 is the presented position in microseconds, and arg2 is
            // a geometry map.
            case 0: {
                PreviewSession session = (PreviewSession) owner;
                DiscardRecord pendingDraft = (DiscardRecord) target;
                PositionListener listener = (PositionListener) state;
                long revision = ((PlaybackClock) context).revision;
                Long presentedPositionUs = (Long) arg1;
                // The getClass calls act as null checks and throw a NullPointerException before
                // any session state is touched.
                presentedPositionUs.getClass();
                Map geometry = (Map) arg2;
                geometry.getClass();
                PreviewDraftState draftState = session.playbackState;
                ArrayList deferredCommits = session.pendingDiscards;
                draftState.getClass();
                // The comparison is by identity: only the exact captured record counts as still
                // owned.
                if ((DiscardRecord) draftState.discard == pendingDraft) {
                    // Clearing the discard, setting the state to "paused" and dropping the
                    // envelope all happen before any result goes out, so the calls made below see
                    // the restored session.
                    draftState.discard = null;
                    session.state = "paused";
                    session.lastEnvelope = listener;
                    session.draftEnvelopes.remove(pendingDraft.handle);
                    KeyValue[] pairs = new KeyValue[6];
                    Boolean cancelledFlag = Boolean.TRUE;
                    KeyValue cancelledField = new KeyValue("cancelled", cancelledFlag);
                    Long restoredRevision = revision;
                    // The same clock revision is sent as both restoredRevision and
                    // displayRevision.
                    KeyValue restoredField = new KeyValue("restoredRevision", restoredRevision);
                    Long displayRevision = revision;
                    KeyValue displayRevisionField = new KeyValue("displayRevision", displayRevision);
                    Long previewEpoch = draftState.epoch;
                    KeyValue previewEpochField = new KeyValue("previewEpoch", previewEpoch);
                    KeyValue presentedPositionField = new KeyValue("presentedPositionUs", presentedPositionUs);
                    KeyValue geometryField = new KeyValue("geometry", geometry);
                    pairs[0] = cancelledField;
                    pairs[1] = restoredField;
                    pairs[2] = displayRevisionField;
                    pairs[3] = previewEpochField;
                    pairs[4] = presentedPositionField;
                    pairs[5] = geometryField;
                    Map resultMap = MapUtils.toMap(pairs);
                    // The queued calls are copied and the shared list is emptied before sending.
                    // Each queued listener and callback pair then receives the same result map
                    // exactly once.
                    Iterable snapshot = CollectionUtils.copyOf(deferredCommits);
                    deferredCommits.clear();
                    Iterator iterator = snapshot.iterator();
                    while (iterator.hasNext()) {
                        KeyValue pendingCall = (KeyValue) iterator.next();
                        session.sendSuccess((PositionListener) pendingCall.first, (ResultCallback) pendingCall.second, resultMap);
                    }
                } else {
                    ErrorReporter.report(0, "cancelled", "Restoration no longer owned");
                    unit = null;
                }
                return unit;
            }
            // Confirms a draft reservation. arg1 is the presented position and arg2 the geometry.
            // Unboxing the position throws if it is null.
            case 1: {
                PreviewSession session = (PreviewSession) owner;
                DraftRecord draftRecord = (DraftRecord) target;
                PositionListener listener = (PositionListener) state;
                ResultCallback callback = (ResultCallback) context;
                Long presentedPositionUs = (Long) arg1;
                long presentedPositionUs2 = presentedPositionUs;
                Map geometry = (Map) arg2;
                geometry.getClass();
                PreviewDraftState draftState = session.playbackState;
                draftState.getClass();
                long revision = draftRecord.baseRevision;
                // Only the draft the state still holds is marked presentable and given the
                // position. A replaced draft gets a "cancelled" report instead.
                if ((DraftRecord) draftState.draft == draftRecord) {
                    draftRecord.presentable = true;
                    draftRecord.positionUs = presentedPositionUs2;
                    draftRecord.positionUs = presentedPositionUs2;
                    KeyValue[] pairs = new KeyValue[8];
                    String draftId = draftRecord.draftId;
                    KeyValue draftIdField = new KeyValue("draftId", draftId);
                    String draftHandle = draftRecord.handle;
                    KeyValue draftHandleField = new KeyValue("draftHandle", draftHandle);
                    Long previewEpoch = draftRecord.previewEpoch;
                    KeyValue previewEpochField = new KeyValue("previewEpoch", previewEpoch);
                    Long baseRevision = revision;
                    KeyValue baseRevisionField = new KeyValue("baseRevision", baseRevision);
                    // draftRevision is one past the base, and displayRevision stays at the base.
                    // For example, baseRevision 7 sends draftRevision 8 and displayRevision 7.
                    Long draftRevision = revision + 1L;
                    KeyValue draftRevisionField = new KeyValue("draftRevision", draftRevision);
                    Long displayRevision = revision;
                    KeyValue displayRevisionField = new KeyValue("displayRevision", displayRevision);
                    KeyValue presentedPositionField = new KeyValue("presentedPositionUs", presentedPositionUs);
                    KeyValue geometryField = new KeyValue("geometry", geometry);
                    pairs[0] = draftIdField;
                    pairs[1] = draftHandleField;
                    pairs[2] = previewEpochField;
                    pairs[3] = baseRevisionField;
                    pairs[4] = draftRevisionField;
                    pairs[5] = displayRevisionField;
                    pairs[6] = presentedPositionField;
                    pairs[7] = geometryField;
                    Map resultMap = MapUtils.toMap(pairs);
                    session.sendSuccess(listener, callback, resultMap);
                } else {
                    ErrorReporter.report(0, "cancelled", "Draft reservation no longer owned");
                    unit = null;
                }
                return unit;
            }
            // Covers every kind other than 0 and 1. arg1 is a Registration and arg2 a function
            // that receives the created task.
            default: {
                FrameSizeController controller = (FrameSizeController) owner;
                SourceHostController host = (SourceHostController) target;
                String key = (String) state;
                ResultCallback callback = (ResultCallback) context;
                Registration registration = (Registration) arg1;
                Function1 function = (Function1) arg2;
                registration.getClass();
                function.getClass();
                // The version check applies only when the controller's action is "restoreSource".
                // Any record version other than 1 is then refused.
                boolean requiresV2 = ((String) controller.action).equals("restoreSource");
                if (requiresV2 && host.editCache().findRecord(key).getVersion() != 1) {
                    ErrorReporter.report(0, "unsupported_feature", "V2 source requires V2 restore");
                    unit = null;
                } else {
                    // The record is verified under the key with a DispatchAction bound to this
                    // registration, and the first element of the result is taken as the record.
                    ShareRecord record = (ShareRecord) host.editCache().verifyRecord(key, new DispatchAction(host, registration, 0)).first;
                    PurchaseTask task = new PurchaseTask(host, controller, record, callback, 10);
                    // The task is passed to the caller's function rather than run here, and the
                    // method still returns Unit.
                    function.invoke(task);
                }
                return unit;
            }
        }
    }

}
