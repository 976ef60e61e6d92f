/*
 * Runs one video preview session for a host that sends request envelopes: loading a project with
 * its asset bindings, seeking, pausing, draft editing (begin, update, commit, discard), MP4 export
 * and capture of the displayed frame. Each request is checked against the accepted project
 * revision and against the preview epoch held in playbackState. Players are built by createPlayer
 * and installed by swapPlayer or its inline equivalents, each of which increments generation. A
 * pending seek, a pending presentation and an export job each live in a single field, so at most
 * one of each exists at a time. Each one ends through sendSuccess, sendError, failSeek or
 * emitEvent, which mark the request terminal in requestTracker and number events with eventSeq.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import dev.local.videoeditor.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * All session state sits in public fields that are mutated without locking; only exportJob and
 * generation are volatile. Timeouts and export polling run on a Handler bound to the main looper.
 */
public final class PreviewSession {
    public TextureOwner surfaceOwner;
    /**
     * Frame update that has not been handled yet; cleared whenever the player is replaced or the
     * session closes, so a frame from an old player is never applied to a new one.
     */
    public FrameUpdate pendingFrame;
    public Event pendingEvent;
    public PendingSeek pendingSeek;
    /**
     * The single running export. startExport rejects a second job while this is set, and
     * failExport, cancel, closeSession and the start-failure path each set it back to null.
     */
    public volatile TempFile exportJob;
    public long lastFrameTimeUs;
    /**
     * Envelope of the request that last drove the display. It is set to null when the display is
     * re-presented for recovery rather than for a request.
     */
    public PositionListener lastEnvelope;
    public EventSink eventSink;
    public PlaybackClock acceptedProject;
    public PlaybackClock displayedProject;
    public ErrorCallback presentation;
    /**
     * Set by load to the new generation when playbackState reports the preview as lost, otherwise
     * null. closePresentations clears it.
     */
    public Long recoveryGeneration;
    /**
     * Draft that was set aside when the surface was lost or an apply presentation failed.
     * representDraft re-presents it, but only while it is still the draft owned by playbackState.
     */
    public DraftRecord detachedDraft;
    public String sessionId;
    /**
     * Increments once per emitEvent. load resets it to zero only when the session id changes, so
     * numbering continues across reloads of the same session.
     */
    public long eventSeq;
    public SessionToken player;
    /**
     * Increments on every player replacement and on close. createPlayer binds its timeout handler
     * to generation + 1, which is the value the caller reaches after its single increment.
     */
    public volatile long generation;
    public final Context context;
    /**
     * Runtime asset handles keyed by string. load resolves each binding value through this map and
     * rejects unknown handles.
     */
    public final Map assets;
    /**
     * Output files keyed by output handle. startExport only writes to files found here.
     */
    public final ConcurrentHashMap outputs;
    public final CompletedExportRegistry exportRegistry;
    public final PublicWebMediaController mediaController;
    public final Handler handler;
    public final PreviewDraftState playbackState;
    /**
     * Identity-keyed map from a player to the geometry builder used for its composition. Entries
     * are added only after setComposition succeeds and are removed in releasePlayer.
     */
    public final IdentityHashMap playerGeometry;
    /**
     * Pairs of envelope and callback waiting for a discard's restore to finish. A repeated discard
     * joins this list rather than starting a second restore.
     */
    public final ArrayList pendingDiscards;
    /**
     * Draft payload keyed by (sessionId, requestId). emitEvent merges it into event payloads and
     * overrides the header revision for requests tied to a draft.
     */
    public final LinkedHashMap draftInfo;
    /**
     * Maps a draft handle to the envelope that began it. representDraft uses this envelope to
     * re-present a detached draft.
     */
    public final LinkedHashMap draftEnvelopes;
    public Map boundAssets;
    /**
     * One of "unloaded", "paused", "playing", "exporting" or "preview_unavailable". pause only
     * moves it from "playing" to "paused".
     */
    public String state;
    /**
     * Reset to 200 by load, seekTo and commitRevision.
     */
    public final AtomicInteger retryBudget;
    public final ArrayList diagnostics;
    public final FileCache fileCache;
    public final FrameSizeController frameSizeController;
    public final FrameClock frameClock;
    public final AccountStore accountStore;
    public final SuspendHost requestTracker;
    /**
     * Output handles already given to an export. A handle is recorded before the export is built,
     * so it stays consumed even if a later step fails.
     */
    public final LinkedHashSet consumedOutputs;
    /**
     * Every emitted event, capped at 20000 entries. After the cap is reached, events still go to
     * eventSink but are no longer stored here.
     */
    public final ArrayList events;
    public Function0 onRelease;

    /**
     * Wires the collaborators to callbacks on this session and starts in the "unloaded" state with
     * no bound assets. Nothing can be played until load installs a project and a player.
     */
    public PreviewSession(MainActivity activity, Map assets, ConcurrentHashMap outputs, CompletedExportRegistry exportRegistry, PublicWebMediaController mediaController) {
        this.context = activity;
        this.assets = assets;
        this.outputs = outputs;
        this.exportRegistry = exportRegistry;
        this.mediaController = mediaController;
        Looper mainLooper = Looper.getMainLooper();
        // Seek and presentation timeouts and the export poll task are posted here, so they run on
        // the main thread.
        this.handler = new Handler(mainLooper);
        this.playbackState = new PreviewDraftState();
        this.playerGeometry = new IdentityHashMap();
        this.pendingDiscards = new ArrayList();
        this.draftInfo = new LinkedHashMap();
        this.draftEnvelopes = new LinkedHashMap();
        this.boundAssets = EmptyMap.INSTANCE;
        this.state = "unloaded";
        int flags = activity.getApplicationInfo().flags;
        new AtomicInteger(1000);
        this.retryBudget = new AtomicInteger(200);
        new LinkedHashMap();
        this.diagnostics = new ArrayList();
        // The file cache, frame size controller and frame clock are each built with handler
        // objects that call back into this session.
        this.fileCache = new FileCache(new ControllerFactory(this), new BinaryDispatchFunction(0), new ActionDispatcher(this));
        this.frameSizeController = new FrameSizeController(new TextureUpdater(0), 21, new SurfaceChangeHandler(this, 0));
        this.frameClock = new FrameClock(new ReadyHandler(this, 0), new ActionDispatcher(1), new ReadyHandler(this, 1), new SurfaceChangeHandler(this, 1));
        TextureFrameHandler attachHandler = new TextureFrameHandler(this, 1);
        ActionDispatcher detachHandler = new ActionDispatcher(2);
        BinaryDispatchFunction resizeHandler = new BinaryDispatchFunction(3);
        TextureFrameHandler frameHandler = new TextureFrameHandler(this, 0);
        // The account store gets four handler objects as its fields before it is published.
        // reset() is called on it whenever the player changes.
        AccountStore store = new AccountStore();
        store.filterFunction = attachHandler;
        store.accountDir = detachHandler;
        store.backupFile = resizeHandler;
        store.atomicFile = frameHandler;
        this.accountStore = store;
        this.requestTracker = new SuspendHost(0);
        this.consumedOutputs = new LinkedHashSet();
        this.events = new ArrayList();
        this.onRelease = new DigestReader(0);
    }

    /**
     * Returns true only when the project reports audio and at least one segment has an audio
     * volume above zero. For example, if every segment has volume 0 this returns false, and
     * neither the player nor the export builds an audio sink.
     */
    public static boolean hasAudioTrack(PlaybackClock project) {
        if (project.hasAudio()) {
            List segments = project.segmentPlan.segments;
            if (!segments.isEmpty()) {
                Iterator iterator = segments.iterator();
                while (iterator.hasNext()) {
                    if (((Segment) iterator.next()).audio.volume > 0L) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Requires the parameter key set to equal the expected set exactly, so both a missing key and
     * an extra key fail. For example, expected {positionUs} with params {positionUs, foo} fails
     * with invalid_project.
     */
    public static void requireParams(Map params, Set expected) {
        if (GainmapUtils.nullSafeEquals(params.keySet(), expected)) {
            return;
        }
        ErrorReporter.fail(0, "invalid_project", "Unexpected method parameters");
    }

    /**
     * Reads a string identifier of at most 128 characters that starts with a letter or digit and
     * continues with letters, digits, '.', '_' or '-'. For example, "draft-1" passes, while "-x",
     * "" and non-string values fail. The catch routes any throwable through rethrowUnchecked, so
     * the AssetException reaches the caller unchanged.
     */
    public static String requireIdentifier(PositionListener envelope, String key) {
        try {
            Object value = envelope.params.get(key);
            String text = value instanceof String ? (String) value : null;
            if (text != null && text.length() <= 128 && java.util.regex.Pattern.matches("[A-Za-z0-9][A-Za-z0-9._-]*", text)) {
                return text;
            }
            throw new AssetException("invalid_project", "Invalid ".concat(key), false);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Ends an export with an error exactly once. It does nothing if the job is already finished or
     * its runner has completed. Otherwise it stops the poll timer and progress watch, stops the
     * runner and marks the job finished before reporting. It then records the request as terminal,
     * deletes the partial output, clears exportJob and emits an error event that carries the
     * jobId.
     */
    public static final void failExport(PreviewSession session, TempFile job, AssetException error) {
        if (job.finished || job.runner.isCompleted()) {
            return;
        }
        session.cancelExportTimer(job);
        job.progressWatch.armed = false;
        job.runner.stop();
        job.finished = true;
        SuspendHost tracker = session.requestTracker;
        PositionListener envelope = job.envelope;
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        if (job.outputFile.isFile()) {
            job.outputFile.delete();
        }
        session.exportJob = null;
        session.state = "paused";
        PositionListener jobEnvelope = job.envelope;
        Map errorMap = errorPayload(error);
        Map jobMap = Collections.singletonMap("jobId", job.jobId);
        session.emitEvent(jobEnvelope, "error", MapUtils.plus(errorMap, jobMap));
    }

    /**
     * Re-shows a draft that was set aside. If the owned draft has changed, the stale reference is
     * dropped. If no envelope is recorded for the handle, detachedDraft is kept untouched.
     */
    public static final void representDraft(PreviewSession session) {
        PreviewDraftState playback = session.playbackState;
        DraftRecord draft = session.detachedDraft;
        if (draft == null) {
            return;
        }
        if ((DraftRecord) playback.draft != draft) {
            session.detachedDraft = null;
            return;
        }
        PositionListener envelope = (PositionListener) session.draftEnvelopes.get(draft.handle);
        if (envelope == null) {
            return;
        }
        // Cleared before the attempt so that a failure below does not leave the draft queued for
        // another re-presentation.
        session.detachedDraft = null;
        // No request is waiting on this re-presentation, so the presentation's reply is delivered
        // to a sink that answers nobody.
        NoOpReply reply = new NoOpReply();
        try {
            SessionToken player = session.createPlayer((PlaybackClock) draft.project);
            session.swapPlayer((PlaybackClock) draft.project, player);
            session.lastEnvelope = null;
            FrameSeek frame = resolveFrame((PlaybackClock) draft.project, draft.positionUs);
            session.startPresentation(envelope, reply, (PlaybackClock) draft.project, frame.expectedFrameUs, draftPayload(draft, draft.confirmedSequence), new DisplayCallback(session, draft, 1), new DispatchingFunction(session, draft, envelope, 0), new CallbackAdapter(session, 0, envelope));
            session.player.seekToMs(frame.positionMs);
            session.renderFrame();
        } catch (Exception e) {
            session.presentation = null;
            playback.markUnavailable();
            session.state = "preview_unavailable";
            session.emitEvent(envelope, "error",
                    MapUtils.plus(errorPayload(new AssetException("preview_unavailable", "Unable to re-present owned draft", true)), session.draftMetadataFor(envelope)));
        }
    }

    /**
     * Builds a fixed capability map with nine entries. The 100000 µs timing resolution is the same
     * grid that seekTo and updateDraft enforce on positions, and the canvas limit is 1920 for both
     * width and height.
     */
    public static Map buildCapabilities() {
        KeyValue[] entries = new KeyValue[9];
        Integer maxDimension = 1920;
        Boolean no = Boolean.FALSE;
        Map validationBuild = MapUtils.mapOf(new KeyValue("buildType", "release"), new KeyValue("channel", "standard"),
                new KeyValue("internalValidationEnabled", no), new KeyValue("productionAccepted", no));
        entries[0] = new KeyValue("validationBuild", validationBuild);
        entries[1] = new KeyValue("schemaVersions", CollectionUtils.asList(new Integer[]{1, 2}));
        entries[2] = new KeyValue("maxCanvasWidth", maxDimension);
        entries[3] = new KeyValue("maxCanvasHeight", maxDimension);
        entries[4] = new KeyValue("containers", Collections.singletonList("mp4"));
        entries[5] = new KeyValue("videoCodecs", Collections.singletonList("h264"));
        entries[6] = new KeyValue("audioCodecs", Collections.singletonList("aac"));
        Integer timingResolutionUs = 100000;
        entries[7] = new KeyValue("timingResolutionUs", timingResolutionUs);
        Boolean yes = Boolean.TRUE;
        Map features = MapUtils.mapOf(new KeyValue("video.preview", yes), new KeyValue("video.export", yes), new KeyValue("video.rotation", yes),
                new KeyValue("video.crop", yes), new KeyValue("video.user_rotation", yes), new KeyValue("text.style", yes),
                new KeyValue("mask.mosaic", yes), new KeyValue("audio.mute", yes), new KeyValue("preview.draft", yes),
                new KeyValue("timeline.segments", yes), new KeyValue("video.speed", no), new KeyValue("audio.mix", no),
                new KeyValue("text.basic", yes), new KeyValue("mask.solid", yes), new KeyValue("mask.opacity", yes),
                new KeyValue("subtitle.basic", no), new KeyValue("cancel.seek", yes), new KeyValue("cancel.export", yes));
        entries[8] = new KeyValue("features", features);
        return MapUtils.mapOf(entries);
    }

    /**
     * Builds the draft fields attached to replies and events. Example: with baseRevision 7,
     * sequence 0 gives displayRevision 7 and sequence 3 gives displayRevision 8.
     */
    public static Map draftPayload(DraftRecord draft, long sequence) {
        long baseRevision = draft.baseRevision;
        // the display shows the next revision once any draft update was sent
        long displayRevision = sequence == 0L ? baseRevision : 1L + baseRevision;
        return MapUtils.mapOf(new KeyValue("mode", "draft"), new KeyValue("draftHandle", draft.handle),
                new KeyValue("draftSequence", sequence), new KeyValue("baseRevision", baseRevision),
                new KeyValue("previewEpoch", draft.previewEpoch), new KeyValue("displayRevision", displayRevision));
    }

    /**
     * Converts an AssetException into the wire error shape. The details entry is always an empty
     * map.
     */
    public static Map errorPayload(AssetException error) {
        return MapUtils.mapOf(new KeyValue("code", error.code), new KeyValue("message", error.message),
                new KeyValue("retryable", error.retryable), new KeyValue("details", EmptyMap.INSTANCE));
    }

    /**
     * Maps a project position to the source frame the player must seek to, inside the half-open
     * range [0, durationUs). With durationUs 5000000, the value 4900000 is accepted and 5000000 is
     * rejected. The millisecond seek target truncates: a sourceUs of 1234567 gives positionMs
     * 1234.
     */
    public static FrameSeek resolveFrame(PlaybackClock project, long positionUs) {
        if (positionUs < 0L || positionUs >= project.durationUs) {
            ErrorReporter.fail(0, "time_out_of_range", "Seek outside half-open range");
            return null;
        }
        AssetHandle video = project.video;
        if (video == null) {
            ErrorReporter.fail(0, "empty_project", "No video");
            return null;
        }
        TimeMapping mapping = project.timeMapping;
        if (mapping == null) {
            ErrorReporter.fail(0, "empty_project", "No video segments");
            return null;
        }
        long sourceUs;
        try {
            // The mapping may throw IllegalArgumentException when no source frame exists for the
            // position. That case is reported as unsupported_timing rather than surfacing as a
            // crash.
            sourceUs = mapping.sourceTimeUs(positionUs, video.timebase);
        } catch (IllegalArgumentException e) {
            ErrorReporter.fail(0, "unsupported_timing", "No source frame for project position");
            return null;
        }
        return new FrameSeek(sourceUs, sourceUs / 1000L);
    }

    /**
     * Installs a new project snapshot. All validation and player construction happen before any
     * existing state is torn down, so a rejected or failing load leaves the previous session as it
     * was.
     */
    public final Map load(PositionListener envelope) {
        this.retryBudget.set(200);
        requireParams(envelope.params, SetUtils.setOf(new String[]{"project", "assetBindings"}));
        Map bindings = Values.asMap(envelope.params.get("assetBindings"));
        Map resolved = new LinkedHashMap(MapUtils.capacity(bindings.size()));
        Iterator iterator = bindings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Non-string binding values look up null and are reported as an unknown runtime
            // handle, just like strings that are absent from assets.
            AssetHandle asset = (AssetHandle) this.assets.get(value instanceof String ? (String) value : null);
            if (asset == null) {
                ErrorReporter.fail(0, "asset_unavailable", "Unknown runtime handle");
                return null;
            }
            resolved.put(key, asset);
        }
        PlaybackClock project = ProfileCodec.parseProject(envelope.params.get("project"), resolved);
        // The envelope's projectId and revision must both equal the parsed snapshot's. For
        // example, an envelope carrying revision 3 with a snapshot at revision 4 is rejected.
        if (!envelope.projectId.equals(project.projectId) || envelope.revision != project.revision) {
            ErrorReporter.fail(0, "revision_conflict", "Envelope/snapshot mismatch");
            return null;
        }
        // The epoch ceiling only matters when the session stays the same, because a new session id
        // resets the epoch to zero just below.
        if (envelope.sessionId.equals(this.sessionId) && this.playbackState.epoch == 9007199254740991L) {
            ErrorReporter.fail(0, "invalid_state", "Preview epoch exhausted; use a new session");
            return null;
        }
        // The player is built before cancelSeek and closePresentations, so a composition failure
        // throws before any pending request is answered as cancelled.
        SessionToken player = createPlayer(project);
        cancelSeek();
        closePresentations();
        // A different session id discards all draft state and draft metadata from the previous
        // session.
        if (!GainmapUtils.nullSafeEquals(this.sessionId, envelope.sessionId)) {
            PreviewDraftState previous = this.playbackState;
            previous.epoch = 0L;
            previous.draft = null;
            previous.discard = null;
            previous.restoring = false;
            this.draftInfo.clear();
        }
        PreviewDraftState playback = this.playbackState;
        // The epoch advances on every load, so any request still carrying the previous
        // expectedPreviewEpoch is treated as stale.
        playback.advanceEpoch();
        playback.draft = null;
        playback.discard = null;
        playback.restoring = false;
        this.accountStore.reset();
        this.pendingFrame = null;
        this.generation += 1L;
        this.frameClock.invalidate();
        FileCache cache = this.fileCache;
        cache.reset();
        cache.player = player;
        cache.prepared = false;
        // The previous player is released only after the cache has been pointed at the new one.
        releasePlayer(this.player);
        if (!GainmapUtils.nullSafeEquals(this.sessionId, envelope.sessionId)) {
            this.eventSeq = 0L;
        }
        SuspendHost tracker = this.requestTracker;
        String requestSession = envelope.sessionId;
        String requestId = envelope.requestId;
        Set requestIds = (LinkedHashSet) tracker.requestIds;
        // On a session change the tracker forgets all request ids and terminal ids, then registers
        // this request under the new session.
        if (!requestSession.equals((String) tracker.sessionId)) {
            requestIds.clear();
            ((LinkedHashSet) tracker.terminalIds).clear();
            tracker.sessionId = requestSession;
        }
        requestIds.add(requestId);
        this.acceptedProject = project;
        this.displayedProject = project;
        this.boundAssets = resolved;
        this.sessionId = envelope.sessionId;
        this.player = player;
        this.state = "paused";
        this.lastEnvelope = envelope;
        this.recoveryGeneration = this.playbackState.previewLost ? Long.valueOf(this.generation) : null;
        // Requests a frame from the new player so the first frame appears without waiting for a
        // seek.
        renderFrame();
        return MapUtils.mapOf(new KeyValue("acceptedRevision", project.revision), new KeyValue("durationUs", project.durationUs),
                new KeyValue("capabilities", buildCapabilities()), new KeyValue("previewEpoch", this.playbackState.epoch));
    }

    /**
     * Rejects the call while an export runs or a draft or preview recovery is active. Any pending
     * seek is answered as cancelled first. Only the "playing" state becomes "paused"; every other
     * state is left unchanged.
     */
    public final void pause() {
        if (this.exportJob != null || this.playbackState.isRecovering()) {
            ErrorReporter.fail(1, "busy", "Export/draft in progress");
            return;
        }
        cancelSeek();
        SessionToken player = this.player;
        if (player != null) {
            player.setPlaying(false);
        }
        if (GainmapUtils.nullSafeEquals(this.state, "playing")) {
            this.state = "paused";
        }
    }

    /**
     * Shows a new draft snapshot under the owned draft handle at a grid-aligned position. The
     * checks run in this order: revision, ownership, sequence, busy. After that, the player is
     * replaced and a presentation waits for the frame.
     */
    public final void updateDraft(PositionListener envelope, ResultCallback callback) {
        Map params = envelope.params;
        requireParams(params, SetUtils.setOf(new String[]{"baseRevision", "draftHandle", "draftSequence", "project", "positionUs"}));
        long baseRevision = Values.asLong(params.get("baseRevision"));
        PlaybackClock accepted = this.acceptedProject;
        // The envelope must carry exactly baseRevision + 1, and baseRevision must match the
        // accepted revision. For example, with accepted revision 4 the request needs base 4 and
        // envelope revision 5.
        if (accepted == null || baseRevision != accepted.revision || baseRevision >= 9007199254740991L || envelope.revision != 1L + baseRevision) {
            ErrorReporter.fail(0, "revision_conflict", "Invalid draft revision");
            return;
        }
        long sequence = Values.asLong(params.get("draftSequence"));
        String handle = requireIdentifier(envelope, "draftHandle");
        PreviewDraftState playback = this.playbackState;
        DraftRecord current = (DraftRecord) playback.draft;
        // Draft metadata is recorded for this request before the ownership checks, but only when
        // the owned draft matches the handle and base revision. Errors and events for the request
        // can then carry draft fields.
        if (current != null) {
            if (!current.handle.equals(handle) || current.baseRevision != baseRevision) {
                current = null;
            }
            if (current != null) {
                KeyValue key = new KeyValue(envelope.sessionId, envelope.requestId);
                this.draftInfo.put(key, draftPayload(current, sequence));
            }
        }
        DraftRecord draft = (DraftRecord) playback.draft;
        if (draft == null) {
            ErrorReporter.fail(0, "invalid_state", "No owned draft");
            return;
        }
        if (!draft.handle.equals(handle) || draft.baseRevision != baseRevision) {
            ErrorReporter.fail(0, "invalid_state", "Stale draft ownership");
            return;
        }
        // Sequences must strictly increase, stay positive and stay at or below the ceiling. For
        // example, if the last sequence was 3, then 3 is rejected and 4 is accepted.
        if (sequence <= 0L || sequence > 9007199254740991L || sequence <= draft.sequence) {
            ErrorReporter.fail(0, "invalid_state", "Draft sequence must increase");
            return;
        }
        // The sequence is stored before the busy check, so a retry after a busy answer must use a
        // larger sequence.
        draft.sequence = sequence;
        if (playback.restoring || (DiscardRecord) playback.discard != null || draft.pendingSequence != null || !draft.presentable) {
            ErrorReporter.fail(1, "busy", "Draft presentation pending");
            return;
        }
        // Marks this sequence as in flight. The busy check above rejects further updates until it
        // is cleared.
        draft.pendingSequence = sequence;
        Map payload = draftPayload(draft, sequence);
        // set once the previous player may already have been replaced
        boolean swapped = false;
        try {
            PlaybackClock snapshot = validateProject(envelope);
            long positionUs = Values.asLong(params.get("positionUs"));
            if (positionUs >= snapshot.durationUs) {
                throw new AssetException("time_out_of_range", "Draft seek outside half-open range", false);
            }
            // Only multiples of 100000 µs are accepted. For example, 300000 passes and 250000 is
            // rejected.
            if (positionUs % 100000L != 0L) {
                throw new AssetException("unsupported_timing", "Draft seek requires 100000us grid", false);
            }
            releaseAssets();
            requireSurface();
            SessionToken player = createPlayer(snapshot);
            // Set before swapPlayer runs, so any failure from that point on goes through the
            // restore path. Restoring is needed because the previous player may already have been
            // released.
            swapped = true;
            swapPlayer(snapshot, player);
            this.lastEnvelope = envelope;
            FrameSeek frame = resolveFrame(snapshot, positionUs);
            startPresentation(envelope, callback, snapshot, frame.expectedFrameUs, payload, new DraftSupersededHandler(this, draft, sequence, 1),
                    new DraftPresentedHandler(this, draft, sequence, snapshot, envelope, callback, payload, baseRevision, positionUs),
                    new DraftRestoreCallback(this, envelope, callback, draft, sequence, 1));
            this.player.seekToMs(frame.positionMs);
            renderFrame();
        } catch (Exception e) {
            // Unexpected exceptions become a retryable decode_failed error carrying the exception
            // text.
            AssetException error = e instanceof AssetException ? (AssetException) e : new AssetException("decode_failed", e.toString(), true);
            if (swapped) {
                this.presentation = null;
                restoreAfterDraftFailure(envelope, callback, draft, sequence, error);
            } else {
                // Before the swap nothing on screen has changed. The in-flight marker is cleared
                // only if it still belongs to this sequence, and the caller gets an error with the
                // draft payload.
                if ((DraftRecord) playback.draft == draft) {
                    Long pendingSequence = draft.pendingSequence;
                    if (pendingSequence != null && pendingSequence.longValue() == sequence) {
                        draft.pendingSequence = null;
                    }
                }
                sendError(envelope, callback, error, payload);
            }
        }
    }

    /**
     * Passes only when the clock is ready, the texture view exists and is available, and the
     * view's SurfaceTexture is the same object the clock tracks. That identity check catches a
     * texture that has been recreated since the clock last bound to it.
     */
    public final void requireSurface() {
        FrameClock clock = this.frameClock;
        TextureOwner owner = clock.textureOwner;
        TextureView textureView = owner != null ? (TextureView) owner.textureView : null;
        if (clock.isReady() && textureView != null && textureView.isAvailable() && textureView.getSurfaceTexture() == clock.surfaceTexture) {
            return;
        }
        ErrorReporter.fail(1, "invalid_state", "Preview surface unavailable");
    }

    /**
     * Marks the request terminal only if it belongs to the tracker's current session and was
     * registered there. It then replies with the envelope header merged with ok=false and the
     * error, which has the extra fields merged in.
     */
    public final void sendError(PositionListener envelope, ResultCallback reply, AssetException error, Map extra) {
        SuspendHost tracker = this.requestTracker;
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        Map header = envelope.header();
        reply.deliver(MapUtils.plus(header, MapUtils.mapOf(new KeyValue("ok", Boolean.FALSE), new KeyValue("error", MapUtils.plus(errorPayload(error), extra)))));
    }

    /**
     * Removes the geometry entry before releasing the player, so the identity map does not keep a
     * released player reachable. A null player is ignored.
     */
    public final void releasePlayer(SessionToken player) {
        if (player == null) {
            return;
        }
        this.playerGeometry.remove(player);
        player.release();
    }

    /**
     * Returns the draft payload recorded for this request, or an empty map when the request has
     * none.
     */
    public final Map draftMetadataFor(PositionListener envelope) {
        Map map = (Map) this.draftInfo.get(new KeyValue(envelope.sessionId, envelope.requestId));
        return map == null ? EmptyMap.INSTANCE : map;
    }

    /**
     * Requires a loaded project with a non-zero duration. Most request handlers call this first.
     */
    public final PlaybackClock requireProject() {
        PlaybackClock project = this.acceptedProject;
        if (project == null) {
            ErrorReporter.fail(0, "invalid_state", "Load first");
            return null;
        }
        if (project.durationUs == 0L) {
            ErrorReporter.fail(0, "empty_project", "Empty project");
            return null;
        }
        return project;
    }

    /**
     * Mirrors sendError: it records a terminal request only for the current session's registered
     * ids, then replies with ok=true and the result.
     */
    public final void sendSuccess(PositionListener envelope, ResultCallback reply, Map result) {
        SuspendHost tracker = this.requestTracker;
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        Map header = envelope.header();
        reply.deliver(MapUtils.plus(header, MapUtils.mapOf(new KeyValue("ok", Boolean.TRUE), new KeyValue("result", result))));
    }

    /**
     * Undoes a failed draft update by re-presenting the draft's last confirmed project at its
     * confirmed position. If the draft is no longer owned, the caller is answered cancelled and
     * nothing is restored.
     */
    public final void restoreAfterDraftFailure(PositionListener envelope, ResultCallback callback, DraftRecord draft, long sequence, AssetException error) {
        PreviewDraftState playback = this.playbackState;
        if ((DraftRecord) playback.draft == draft) {
            Long pendingSequence = draft.pendingSequence;
            if (pendingSequence != null && pendingSequence.longValue() == sequence) {
                draft.pendingSequence = null;
            }
        }
        DraftRecord owned = (DraftRecord) playback.draft;
        if (owned != draft) {
            sendError(envelope, callback, new AssetException("cancelled", "Draft no longer owned", false), draftPayload(draft, sequence));
            return;
        }
        try {
            if (owned != draft) {
                throw new AssetException("cancelled", "Draft no longer owned", false);
            }
            // While restoring is set, updateDraft answers busy, capturePreview refuses, and the
            // no-draft branch of discardDraft does not advance the epoch.
            playback.restoring = true;
            SessionToken player = createPlayer((PlaybackClock) draft.project);
            swapPlayer((PlaybackClock) draft.project, player);
            this.lastEnvelope = null;
            FrameSeek frame = resolveFrame((PlaybackClock) draft.project, draft.positionUs);
            startPresentation(envelope, callback, (PlaybackClock) draft.project, frame.expectedFrameUs, draftPayload(draft, sequence),
                    new DisplayCallback(this, draft, 2), new DispatchingFunction(this, draft, envelope, callback, error, sequence),
                    new DraftRestoreCallback(this, envelope, callback, draft, sequence, 0));
            this.player.seekToMs(frame.positionMs);
            renderFrame();
        } catch (Exception e) {
            this.presentation = null;
            playback.markUnavailable();
            this.state = "preview_unavailable";
            sendError(envelope, callback, new AssetException("preview_unavailable", "Unable to restore last confirmed display", true), draftPayload(draft, sequence));
        }
    }

    /**
     * Seeks the paused player to a grid-aligned project position and answers once that frame is
     * presented or the timeout fires. If the frame is already on screen, it answers at once.
     */
    public final void seekTo(PositionListener envelope, ResultCallback callback) {
        this.retryBudget.set(200);
        Map params = envelope.params;
        requireParams(params, SetUtils.setOf("positionUs"));
        PlaybackClock project = requireProject();
        releaseAssets();
        long positionUs = Values.asLong(params.get("positionUs"));
        // Only the upper bound is checked here. A negative value such as -100000 passes the grid
        // test, because its remainder is 0, and is then rejected by resolveFrame.
        if (positionUs >= project.durationUs) {
            ErrorReporter.fail(0, "time_out_of_range", "Seek outside half-open range");
            return;
        }
        if (positionUs % 100000L != 0L) {
            ErrorReporter.fail(0, "unsupported_timing", "Seek supports 100000us grid; no millisecond rounding hidden");
            return;
        }
        FrameClock clock = this.frameClock;
        TextureOwner owner = clock.textureOwner;
        TextureView textureView = owner != null ? (TextureView) owner.textureView : null;
        SurfaceTexture surfaceTexture = textureView != null ? textureView.getSurfaceTexture() : null;
        // Same surface conditions as requireSurface, but the SurfaceTexture is also kept to read
        // the presented timestamp below.
        if (!clock.isReady() || textureView == null || !textureView.isAvailable() || surfaceTexture == null || surfaceTexture != clock.surfaceTexture) {
            ErrorReporter.fail(1, "invalid_state", "Preview surface unavailable");
            return;
        }
        // Only one seek may be pending. A second one is answered busy rather than replacing the
        // first.
        if (this.pendingSeek != null) {
            ErrorReporter.fail(1, "busy", "Seek pending");
            return;
        }
        this.player.setPlaying(false);
        this.state = "paused";
        this.lastEnvelope = envelope;
        FrameSeek frame = resolveFrame(project, positionUs);
        long expectedFrameUs = frame.expectedFrameUs;
        PendingSeek seek = new PendingSeek(envelope, callback, positionUs, expectedFrameUs);
        this.pendingSeek = seek;
        MapUtils.mapOf(new KeyValue("requestedPositionUs", positionUs), new KeyValue("expectedFrameUs", expectedFrameUs));
        // If the surface already shows the expected frame, no seek is issued and the request
        // completes synchronously.
        Long presented = clock.presentedPositionUs(surfaceTexture.getTimestamp());
        if (presented == null || presented.longValue() != expectedFrameUs) {
            this.player.seekToMs(frame.positionMs);
            // The 8000 ms task holds this seek object, and completeSeek and failSeek ignore any
            // seek that is no longer the pending one. A late timeout after completion therefore
            // has no effect.
            this.handler.postDelayed(new DispatchTask(this, 0, seek), 8000L);
            return;
        }
        completeSeek(seek, expectedFrameUs);
    }

    /**
     * Builds the audio sink used by both playback and export when hasAudioTrack is true. The two
     * lock fields are written under the lock's own monitor before the controller receives the
     * lock.
     */
    public final Cache createAudioSink() {
        Context context = this.context;
        Lock lock = new Lock();
        synchronized (lock) {
            lock.mode = 1;
        }
        synchronized (lock) {
            lock.quality = 1;
        }
        TextureUpdater updater = new TextureUpdater(1);
        FrameSizeController controller = new FrameSizeController(lock, 28, updater);
        Cache cache = new Cache(context, controller);
        cache.enabled = true;
        return cache;
    }

    /**
     * Removes the posted poll task and drops the reference, so calling this again, or on a job
     * with no task, does nothing.
     */
    public final void cancelExportTimer(TempFile job) {
        DispatchRunnable task = job.pollTask;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
        job.pollTask = null;
    }

    /**
     * Replaces the displayed player without changing acceptedProject, so a draft can be shown
     * before it is accepted. A pending seek is cancelled first, so its reply goes out before the
     * player changes. The old player is released last, after the new one is installed.
     */
    public final void swapPlayer(PlaybackClock project, SessionToken player) {
        cancelSeek();
        this.accountStore.reset();
        this.pendingFrame = null;
        this.pendingEvent = null;
        SessionToken previous = this.player;
        this.generation += 1L;
        this.frameClock.invalidate();
        FileCache cache = this.fileCache;
        cache.reset();
        cache.player = player;
        cache.prepared = false;
        this.displayedProject = project;
        this.player = player;
        this.state = "paused";
        releasePlayer(previous);
    }

    /**
     * Checks the revision chain and parses the snapshot against the assets bound at load. The
     * project id, revision, asset identity and media identity must all match. For example, with
     * accepted revision 4, base 4 and envelope 5 pass only if the snapshot also says 5.
     */
    public final PlaybackClock validateProject(PositionListener envelope) {
        PlaybackClock project = requireProject();
        Map params = envelope.params;
        long revision = envelope.revision;
        long baseRevision = Values.asLong(params.get("baseRevision"));
        if (baseRevision != project.revision || baseRevision >= 9007199254740991L || revision != baseRevision + 1L) {
            ErrorReporter.fail(0, "revision_conflict", "Invalid base revision");
            return null;
        }
        PlaybackClock candidate = ProfileCodec.parseProject(params.get("project"), this.boundAssets);
        if (candidate.projectId.equals(project.projectId) && candidate.revision == revision && candidate.assetIdentity.equals(project.assetIdentity)
                && GainmapUtils.nullSafeEquals(candidate.mediaIdentity, project.mediaIdentity)) {
            return candidate;
        }
        ErrorReporter.fail(0, "revision_conflict", "Project/asset identity changed");
        return null;
    }

    public final void releaseAssets() {
        Iterator iterator = this.boundAssets.values().iterator();
        while (iterator.hasNext()) {
            ((AssetHandle) iterator.next()).release();
        }
    }

    /**
     * Allows only one presentation at a time. The record holds the generation, surface version,
     * surface owner and surface texture at the start of the presentation. The callbacks handle
     * supersession, the presented frame and failure, and an 8000 ms timeout task is posted for it.
     */
    public final ErrorCallback startPresentation(PositionListener envelope, ResultCallback reply, PlaybackClock project, Long frameUs, Map payload,
            Function0 onSuperseded, Function2 onPresented, Function1 onFailed) {
        if (this.presentation != null) {
            ErrorReporter.failCheck("Check failed.");
            return null;
        }
        ErrorCallback pending = new ErrorCallback(envelope, reply, project, frameUs, this.generation, this.frameClock.surfaceVersion, this.surfaceOwner,
                this.frameClock.surfaceTexture, payload, onSuperseded, onPresented, onFailed);
        this.presentation = pending;
        this.handler.postDelayed(new DispatchTask(this, 1, pending), 8000L);
        return pending;
    }

    /**
     * Accepts a new revision. Without an owned draft, it swaps in the snapshot and replies at
     * position 0. With a draft, it either confirms the draft at once if its frame is already
     * shown, or presents the snapshot at the draft position and confirms from the presented
     * callback.
     */
    public final void commitRevision(PositionListener envelope, ResultCallback callback) {
        this.retryBudget.set(200);
        DraftRecord draft = (DraftRecord) this.playbackState.draft;
        // The draft handle and sequence are required exactly when a draft is owned, and are
        // rejected when none is.
        requireParams(envelope.params, draft == null ? SetUtils.setOf(new String[]{"baseRevision", "project"})
                : SetUtils.setOf(new String[]{"baseRevision", "project", "draftHandle", "draftSequence"}));
        long baseRevision = Values.asLong(envelope.params.get("baseRevision"));
        PlaybackClock accepted = this.acceptedProject;
        if (accepted == null || baseRevision != accepted.revision || baseRevision >= 9007199254740991L || envelope.revision != baseRevision + 1L) {
            ErrorReporter.fail(0, "revision_conflict", "Invalid base revision");
            return;
        }
        PlaybackClock snapshot = validateProject(envelope);
        if (draft != null) {
            if (this.presentation != null || this.pendingSeek != null) {
                ErrorReporter.fail(1, "busy", "Presentation pending");
                return;
            }
            // The handle and sequence are handed to the playback state before the display checks,
            // which refuse if the current display no longer matches the snapshot's display key.
            this.playbackState.acceptDraft(requireIdentifier(envelope, "draftHandle"), Values.asLong(envelope.params.get("draftSequence")), baseRevision, snapshot, new BinaryDispatchFunction(1));
            requireSurface();
            PlaybackClock displayed = this.displayedProject;
            if (!GainmapUtils.nullSafeEquals(displayed != null ? displayed.displayKey : null, snapshot.displayKey)) {
                ErrorReporter.fail(1, "invalid_state", "Latest receipt is no longer the display candidate");
                return;
            }
            FrameClock clock = this.frameClock;
            Long presented = clock.presentedPositionUs(clock.surfaceTexture.getTimestamp());
            // When the surface already shows the draft position, no new player is needed and
            // confirmation happens synchronously.
            if (presented != null && presented.longValue() == draft.positionUs) {
                confirmDraft(envelope, callback, draft, snapshot);
                return;
            }
            long sequence = Values.asLong(envelope.params.get("draftSequence"));
            Map payload = draftPayload(draft, sequence);
            this.draftInfo.put(new KeyValue(envelope.sessionId, envelope.requestId), payload);
            releaseAssets();
            // The player is built before the draft is detached, so a composition failure leaves
            // the draft still attached.
            SessionToken player = createPlayer(snapshot);
            PreviewDraftState playback = this.playbackState;
            playback.detach(draft);
            this.detachedDraft = null;
            try {
                swapPlayer(snapshot, player);
                this.lastEnvelope = null;
                FrameSeek frame = resolveFrame(snapshot, draft.positionUs);
                startPresentation(envelope, callback, snapshot, frame.expectedFrameUs, payload, new DraftSupersededHandler(this, draft, sequence, 0),
                        new SourceWorkStep(this, envelope, callback, draft, snapshot, 0), new ApplyFailedHandler(this, envelope, draft, callback, payload, 0));
                this.player.seekToMs(frame.positionMs);
                renderFrame();
            } catch (Exception e) {
                AssetException error = e instanceof AssetException ? (AssetException) e : new AssetException("decode_failed", e.toString(), true);
                ErrorCallback pending = this.presentation;
                if (pending != null) {
                    this.presentation = null;
                    pending.onFailed.invoke(error);
                } else {
                    playback.detach(draft);
                    this.detachedDraft = draft;
                    this.state = "paused";
                    sendError(envelope, callback, error, payload);
                    representDraft(this);
                }
            }
            return;
        }
        if (this.playbackState.isRecovering()) {
            ErrorReporter.fail(1, "busy", "Preview recovery active");
            return;
        }
        if (this.playbackState.epoch == 9007199254740991L) {
            ErrorReporter.fail(0, "invalid_state", "Preview epoch exhausted; use a new session");
            return;
        }
        // The recovery state is checked a second time after building the player, and the epoch
        // must be below the ceiling before it advances.
        SessionToken player = createPlayer(snapshot);
        PreviewDraftState playback = this.playbackState;
        if (playback.isRecovering()) {
            ErrorReporter.fail(1, "busy", "Draft or preview recovery active");
            return;
        }
        // The sequence below matches swapPlayer but also advances the epoch and sets
        // acceptedProject, so the snapshot becomes both accepted and displayed.
        playback.advanceEpoch();
        cancelSeek();
        this.accountStore.reset();
        this.pendingFrame = null;
        this.generation += 1L;
        this.frameClock.invalidate();
        FileCache cache = this.fileCache;
        cache.reset();
        cache.player = player;
        cache.prepared = false;
        releasePlayer(this.player);
        this.acceptedProject = snapshot;
        this.displayedProject = snapshot;
        this.player = player;
        this.state = "paused";
        this.lastEnvelope = envelope;
        renderFrame();
        sendSuccess(envelope, callback, MapUtils.mapOf(new KeyValue("acceptedRevision", snapshot.revision), new KeyValue("durationUs", snapshot.durationUs),
                new KeyValue("positionUs", 0L), new KeyValue("previewEpoch", this.playbackState.epoch)));
        // Every accepted revision is followed by a capabilities event after the success reply.
        emitEvent(envelope, "capabilities", buildCapabilities());
    }

    public final void renderFrame() {
        this.frameClock.requestFrame();
    }

    /**
     * Starts a draft from the frame currently on screen. It records the draft under a fresh
     * handle, advances the epoch and answers once that position is presented. If the position is
     * already shown, it answers synchronously.
     */
    public final void beginDraft(PositionListener envelope, ResultCallback callback) {
        Map params = envelope.params;
        requireParams(params, SetUtils.setOf(new String[]{"baseRevision", "expectedPreviewEpoch", "draftId"}));
        PlaybackClock project = requireProject();
        releaseAssets();
        long baseRevision = Values.asLong(params.get("baseRevision"));
        long revision = project.revision;
        // A draft starts from the current revision itself, so both baseRevision and the envelope
        // revision must equal it, unlike updateDraft and commitRevision, which require revision +
        // 1.
        if (baseRevision != revision || envelope.revision != revision) {
            ErrorReporter.fail(0, "revision_conflict", "Invalid base revision");
            return;
        }
        if (this.pendingSeek != null || this.presentation != null) {
            ErrorReporter.fail(1, "busy", "Presentation pending");
            return;
        }
        requireSurface();
        FrameClock clock = this.frameClock;
        Long presented = clock.presentedPositionUs(clock.surfaceTexture.getTimestamp());
        long currentUs = currentPositionUs();
        long lastUs = project.durationUs - 1L;
        // The player position is clamped to the last microsecond. For example, with durationUs
        // 3000000 and the player at 3000000, the value 2999999 is resolved. The presented position
        // is preferred when the texture reports one.
        FrameSeek frame = resolveFrame(project, currentUs > lastUs ? lastUs : currentUs);
        long positionUs = presented != null ? presented.longValue() : frame.expectedFrameUs;
        String draftId = requireIdentifier(envelope, "draftId");
        // The handle is generated here rather than supplied by the caller, and is returned in the
        // draft payload.
        String handle = "draft-" + UUID.randomUUID();
        long expectedEpoch = Values.asLong(params.get("expectedPreviewEpoch"));
        long nextBase = project.revision;
        PreviewDraftState playback = this.playbackState;
        if (expectedEpoch != playback.epoch) {
            ErrorReporter.fail(0, "invalid_state", "Stale preview epoch");
            return;
        }
        if (playback.isRecovering()) {
            ErrorReporter.fail(1, "busy", "Draft or preview recovery active");
            return;
        }
        if (nextBase >= 9007199254740991L) {
            ErrorReporter.fail(0, "revision_conflict", "Next revision is not representable");
            return;
        }
        // The epoch before advancing becomes the draft's originEpoch, which is the value
        // discardDraft later matches against expectedPreviewEpoch.
        long originEpoch = playback.epoch;
        playback.advanceEpoch();
        DraftRecord draft = new DraftRecord(draftId, handle, originEpoch, playback.epoch, nextBase, positionUs, project, positionUs);
        playback.draft = draft;
        KeyValue key = new KeyValue(envelope.sessionId, envelope.requestId);
        this.draftInfo.put(key, draftPayload(draft, 0L));
        this.draftEnvelopes.put(handle, envelope);
        this.lastEnvelope = envelope;
        try {
            this.player.setPlaying(false);
            this.state = "paused";
            ErrorCallback pending = startPresentation(envelope, callback, project, positionUs, draftPayload(draft, 0L), new DisplayCallback(this, draft, 0),
                    new RestoreLambda(this, draft, envelope, callback, 1), new DispatchFunction(this, envelope, callback, draft, 0));
            // The presentation is cleared before onPresented runs, and the geometry of the current
            // player is passed along. If no geometry was recorded, a retryable invalid_state is
            // raised and handled by the catch below.
            if (presented != null && presented.longValue() == positionUs) {
                VideoMetadataBuilder geometry = (VideoMetadataBuilder) this.playerGeometry.get(this.player);
                if (geometry == null) {
                    throw new AssetException("invalid_state", "Confirmed geometry unavailable", true);
                }
                Map geometryMap = geometry.build();
                this.presentation = null;
                pending.onPresented.invoke(positionUs, geometryMap);
                return;
            }
            this.player.seekToMs(frame.positionMs);
        } catch (Exception e) {
            AssetException error = e instanceof AssetException ? (AssetException) e : new AssetException("decode_failed", e.toString(), true);
            ErrorCallback pending = this.presentation;
            if (pending != null) {
                this.presentation = null;
                pending.onFailed.invoke(error);
            } else {
                playback.markUnavailable();
                this.state = "preview_unavailable";
                sendError(envelope, callback, error, draftPayload(draft, 0L));
            }
        }
    }

    /**
     * Cancels by target request id, in this order: already terminal, pending seek, running export.
     * Anything else fails as an unknown target. An export that is no longer running is reported as
     * already_terminal.
     */
    public final Map cancel(PositionListener envelope) {
        requireParams(envelope.params, SetUtils.setOf("targetRequestId"));
        Object value = envelope.params.get("targetRequestId");
        String targetId = value instanceof String ? (String) value : null;
        if (targetId == null) {
            ErrorReporter.fail(0, "invalid_project", "Missing target");
            return null;
        }
        if (this.requestTracker.isTerminal(envelope.sessionId, targetId)) {
            return MapUtils.mapOf(new KeyValue("targetRequestId", targetId), new KeyValue("status", "already_terminal"));
        }
        PendingSeek seek = this.pendingSeek;
        if (GainmapUtils.nullSafeEquals(seek != null ? seek.envelope.requestId : null, targetId)) {
            cancelSeek();
            return MapUtils.mapOf(new KeyValue("targetRequestId", targetId), new KeyValue("status", "cancel_requested"));
        }
        TempFile job = this.exportJob;
        if (job != null && job.envelope.requestId.equals(targetId)) {
            if (!job.runner.isRunning()) {
                return MapUtils.mapOf(new KeyValue("targetRequestId", targetId), new KeyValue("status", "already_terminal"));
            }
            cancelExportTimer(job);
            job.progressWatch.armed = false;
            // The finished flag makes the cleanup and the cancelled event happen at most once,
            // even if failExport or closeSession also reach this job.
            job.runner.cancel();
            if (!job.finished) {
                job.finished = true;
                SuspendHost tracker = this.requestTracker;
                if (job.envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(targetId)) {
                    ((LinkedHashSet) tracker.terminalIds).add(targetId);
                }
                if (job.outputFile.isFile()) {
                    job.outputFile.delete();
                }
                this.exportJob = null;
                this.state = "paused";
                emitEvent(job.envelope, "cancelled", MapUtils.mapOf(new KeyValue("targetRequestId", targetId), new KeyValue("jobId", job.jobId)));
            }
            return MapUtils.mapOf(new KeyValue("targetRequestId", targetId), new KeyValue("status", "cancel_requested"));
        }
        ErrorReporter.fail(0, "invalid_state", "Unknown cancellable target");
        return null;
    }

    /**
     * failSeek clears pendingSeek and answers the request, and a cancelled event follows. A second
     * call finds no seek and does nothing.
     */
    public final void cancelSeek() {
        PendingSeek seek = this.pendingSeek;
        if (seek == null) {
            return;
        }
        failSeek(seek, new AssetException("cancelled", "Seek cancelled", false));
        PositionListener envelope = seek.envelope;
        Map payload = Collections.singletonMap("targetRequestId", envelope.requestId);
        emitEvent(envelope, "cancelled", payload);
    }

    /**
     * Writes the displayed frame as PNG, and only when it can prove the bitmap matches the clock's
     * last matched buffer. The surface timestamp is compared with it both before and after
     * getBitmap, and if either differs the capture is abandoned and the bitmap recycled.
     */
    public final Map capturePreview(File directory, String name) throws IOException {
        PreviewDraftState playback = this.playbackState;
        // No capture is allowed while the preview is lost, a discard is restoring, or a draft
        // restore is in progress.
        if (playback.previewLost || (DiscardRecord) playback.discard != null || playback.restoring) {
            ErrorReporter.fail(1, "preview_unavailable", "No confirmed recoverable display");
            return null;
        }
        FrameClock clock = this.frameClock;
        TextureOwner owner = clock.textureOwner;
        TextureView textureView = owner != null ? (TextureView) owner.textureView : null;
        if (textureView == null) {
            ErrorReporter.fail(0, "invalid_state", "Preview capture unavailable");
            return null;
        }
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (!textureView.isAvailable() || surfaceTexture == null || surfaceTexture != clock.surfaceTexture) {
            ErrorReporter.fail(0, "invalid_state", "Preview capture unavailable");
            return null;
        }
        Long presented = clock.presentedPositionUs(surfaceTexture.getTimestamp());
        if (presented == null) {
            ErrorReporter.fail(0, "invalid_state", "No actual displayed frame");
            return null;
        }
        Long displayed = clock.lastTimestamp;
        if (displayed == null) {
            ErrorReporter.fail(0, "invalid_state", "No matched displayed buffer");
            return null;
        }
        long timestamp = displayed;
        SurfaceTexture before = textureView.getSurfaceTexture();
        if (before == null || before.getTimestamp() != timestamp) {
            ErrorReporter.fail(1, "invalid_state", "Displayed buffer changed before capture");
            return null;
        }
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            ErrorReporter.fail(0, "invalid_state", "Preview capture unavailable");
            return null;
        }
        SurfaceTexture after = textureView.getSurfaceTexture();
        if (after == null || after.getTimestamp() != timestamp) {
            bitmap.recycle();
            ErrorReporter.fail(1, "invalid_state", "Displayed buffer changed during capture");
            return null;
        }
        File file = new File(directory, name.concat(".png"));
        // The stream is closed before file.length() is read, so the reported byte count includes
        // all compressed data. PNG ignores the quality argument.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        bitmap.recycle();
        Long bytesWritten = file.length();
        return MapUtils.mapOf(new KeyValue("path", file.getAbsolutePath()), new KeyValue("presentedPositionUs", presented), new KeyValue("bytesWritten", bytesWritten));
    }

    /**
     * Tears down only the named session and returns false for any other id. The epoch advances
     * unless it is at the ceiling, so requests that still carry the old epoch become stale.
     */
    public final boolean closeSession(String sessionId) {
        if (!GainmapUtils.nullSafeEquals(this.sessionId, sessionId)) {
            return false;
        }
        cancelSeek();
        closePresentations();
        PreviewDraftState playback = this.playbackState;
        if (playback.epoch < 9007199254740991L) {
            playback.advanceEpoch();
        }
        playback.draft = null;
        playback.discard = null;
        playback.restoring = false;
        TempFile job = this.exportJob;
        if (job != null) {
            cancelExportTimer(job);
            job.progressWatch.armed = false;
            // Whether the runner was running is read before cancel. Only a job that was running
            // has its output deleted and gets a cancelled event, though any unfinished job is
            // marked terminal.
            boolean running = job.runner.isRunning();
            job.runner.cancel();
            if (!job.finished) {
                job.finished = true;
                SuspendHost tracker = this.requestTracker;
                PositionListener jobEnvelope = job.envelope;
                if (jobEnvelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(jobEnvelope.requestId)) {
                    ((LinkedHashSet) tracker.terminalIds).add(jobEnvelope.requestId);
                }
                if (running) {
                    if (job.outputFile.isFile()) {
                        job.outputFile.delete();
                    }
                    PositionListener cancelled = job.envelope;
                    emitEvent(cancelled, "cancelled", MapUtils.mapOf(new KeyValue("targetRequestId", cancelled.requestId), new KeyValue("jobId", job.jobId)));
                }
            }
        }
        // Session state is cleared but eventSeq and the request tracker are kept. load resets them
        // only when the next session id differs.
        this.exportJob = null;
        this.accountStore.reset();
        this.pendingFrame = null;
        FileCache cache = this.fileCache;
        cache.reset();
        cache.player = null;
        cache.prepared = false;
        this.generation += 1L;
        this.frameClock.invalidate();
        releasePlayer(this.player);
        this.player = null;
        this.boundAssets = EmptyMap.INSTANCE;
        this.acceptedProject = null;
        this.displayedProject = null;
        this.sessionId = null;
        this.lastEnvelope = null;
        this.state = "unloaded";
        return true;
    }

    /**
     * Confirms a draft when three things hold: it is still owned, the display key matches the
     * snapshot, and the surface shows exactly the draft position. If any of these fails, the
     * result is invalid_state.
     */
    public final void confirmDraft(PositionListener envelope, ResultCallback callback, DraftRecord draft, PlaybackClock project) {
        requireSurface();
        PreviewDraftState playback = this.playbackState;
        if ((DraftRecord) playback.draft == draft) {
            PlaybackClock displayed = this.displayedProject;
            if (GainmapUtils.nullSafeEquals(displayed != null ? displayed.displayKey : null, project.displayKey)) {
                FrameClock clock = this.frameClock;
                Long presented = clock.presentedPositionUs(clock.surfaceTexture.getTimestamp());
                if (presented != null && presented.longValue() == draft.positionUs) {
                    playback.confirm(draft, draft.positionUs);
                    String handle = requireIdentifier(envelope, "draftHandle");
                    Map params = envelope.params;
                    // Commits only if the playback state reports the accepted candidate as
                    // presentable. It then advances the epoch, drops the draft and makes the
                    // snapshot accepted.
                    if (playback.acceptDraft(handle, Values.asLong(params.get("draftSequence")), Values.asLong(params.get("baseRevision")), project, new BinaryDispatchFunction(2)).presentable) {
                        playback.advanceEpoch();
                        playback.draft = null;
                        this.acceptedProject = project;
                        this.displayedProject = project;
                        this.draftEnvelopes.remove(draft.handle);
                        this.detachedDraft = null;
                        this.draftInfo.remove(new KeyValue(envelope.sessionId, envelope.requestId));
                        this.state = "paused";
                        this.lastEnvelope = envelope;
                        sendSuccess(envelope, callback, MapUtils.mapOf(new KeyValue("acceptedRevision", project.revision), new KeyValue("durationUs", project.durationUs),
                                new KeyValue("positionUs", draft.positionUs), new KeyValue("previewEpoch", playback.epoch)));
                        emitEvent(envelope, "capabilities", buildCapabilities());
                        return;
                    }
                    ErrorReporter.fail(0, "invalid_state", "Latest candidate has no matching confirmed frame");
                    return;
                }
            }
        }
        ErrorReporter.fail(1, "invalid_state", "Latest receipt is no longer actually displayed");
    }

    /**
     * Builds a player for the project, or returns null for a zero-length project. The composition
     * is applied before the player is returned. If that throws, the player is released and the
     * exception propagates.
     */
    public final SessionToken createPlayer(PlaybackClock project) {
        if (project.durationUs == 0L) {
            return null;
        }
        // The timeout handler gets generation + 1 because each caller increments generation
        // exactly once after installing this player.
        long nextGeneration = this.generation + 1L;
        PlayerSession builder = new PlayerSession(this.context);
        if (hasAudioTrack(project)) {
            Cache audioSink = createAudioSink();
            builder.renderersSupplier = new ValueSupplier(0, audioSink);
        }
        TimeoutHandler timeoutHandler = new TimeoutHandler(this, nextGeneration);
        builder.sessionSupplier = new FunctionSupplier(2, timeoutHandler);
        Checks.checkState(!builder.built);
        if (builder.sessionSupplier == null) {
            builder.appContext.getClass();
            WorkerThread worker = new WorkerThread(15);
            SessionConfig config = new SessionConfig(false, worker, null, null, 0, true, true);
            builder.sessionSupplier = new SessionFactory(config);
        }
        SessionToken player = new SessionToken(builder);
        builder.built = true;
        PlayerEventListener listener = new PlayerEventListener(this, player, project);
        player.listeners.add(listener);
        VideoMetadataBuilder geometry = new VideoMetadataBuilder(project);
        try {
            player.setComposition(MediaUtils.buildEditedComposition(project, geometry, null));
        } catch (Exception e) {
            player.release();
            throw e;
        }
        // Geometry is registered only after the composition succeeds. beginDraft reads it to
        // report a frame that is already presented.
        this.playerGeometry.put(player, geometry);
        return player;
    }

    /**
     * Converts player milliseconds to microseconds and clamps the result to [0, durationUs]. For
     * example, 1234 ms gives 1234000 µs, and with no player the result is 0.
     */
    public final long currentPositionUs() {
        SessionToken player = this.player;
        long positionUs = (player != null ? player.currentPositionMs() : 0L) * 1000L;
        PlaybackClock displayed = this.displayedProject;
        return AudioConstants.clamp(positionUs, 0L, displayed != null ? displayed.durationUs : 0L);
    }

    /**
     * Handles loss of the preview surface in three cases. A pending apply presentation with an
     * owned draft is detached and answered with a retryable cancelled error. When nothing is
     * pending, any owned draft is set aside quietly. Any other pending work is closed and the
     * preview is marked unavailable.
     */
    public final void onSurfaceLost() {
        ErrorCallback pending = this.presentation;
        PreviewDraftState playback = this.playbackState;
        DraftRecord draft = (DraftRecord) playback.draft;
        String method = pending != null && pending.envelope != null ? pending.envelope.method : null;
        if (GainmapUtils.nullSafeEquals(method, "apply") && draft != null && (DiscardRecord) playback.discard == null && !playback.restoring) {
            this.presentation = null;
            playback.detach(draft);
            this.detachedDraft = draft;
            this.state = "paused";
            sendError(pending.envelope, pending.reply, new AssetException("cancelled", "Apply display was detached", true), pending.payload);
            return;
        }
        if (this.presentation == null && (DiscardRecord) playback.discard == null && !playback.restoring) {
            DraftRecord owned = (DraftRecord) playback.draft;
            if (owned != null) {
                playback.detach(owned);
                this.detachedDraft = owned;
                this.state = "paused";
            }
            return;
        }
        closePresentations();
        playback.markUnavailable();
        this.state = "preview_unavailable";
    }

    /**
     * Discards the owned draft and restores the accepted project at the draft's restore position.
     * Mismatched requests get a success reply with cancelled=false rather than an error. A
     * matching discard that is already underway is joined instead of started again.
     */
    public final void discardDraft(PositionListener envelope, ResultCallback callback) {
        Map params = envelope.params;
        requireParams(params, params.containsKey("draftHandle") ? SetUtils.setOf(new String[]{"draftId", "expectedPreviewEpoch", "draftHandle"})
                : SetUtils.setOf(new String[]{"draftId", "expectedPreviewEpoch"}));
        PlaybackClock accepted = this.acceptedProject;
        PreviewDraftState playback = this.playbackState;
        // A revision that differs from the accepted one means there is nothing to discard for this
        // caller.
        if (accepted == null || envelope.revision != accepted.revision) {
            sendSuccess(envelope, callback, MapUtils.mapOf(new KeyValue("cancelled", Boolean.FALSE), new KeyValue("previewEpoch", playback.epoch)));
            return;
        }
        String draftId = requireIdentifier(envelope, "draftId");
        long expectedEpoch = Values.asLong(params.get("expectedPreviewEpoch"));
        String handle = params.containsKey("draftHandle") ? requireIdentifier(envelope, "draftHandle") : null;
        DiscardRecord existing = (DiscardRecord) playback.discard;
        DiscardRecord discard;
        if (existing != null) {
            if (existing.draftId.equals(draftId) && existing.epoch == expectedEpoch && (handle == null || handle.equals(existing.handle))) {
                discard = existing;
            } else {
                discard = null;
            }
        } else {
            DraftRecord draft = (DraftRecord) playback.draft;
            if (draft == null) {
                // With no draft, a matching epoch still advances when no recovery is active, so
                // later requests carrying that epoch are treated as stale.
                if (!playback.restoring && !playback.previewLost && playback.epoch == expectedEpoch) {
                    playback.advanceEpoch();
                }
                discard = null;
            } else {
                String draftHandle = draft.handle;
                String ownedId = draft.draftId;
                if (ownedId.equals(draftId) && draft.originEpoch == expectedEpoch && (handle == null || handle.equals(draftHandle))) {
                    playback.advanceEpoch();
                    playback.draft = null;
                    playback.restoring = false;
                    discard = new DiscardRecord(ownedId, draftHandle, draft.originEpoch, draft.baseRevision, draft.restorePositionUs);
                    playback.discard = discard;
                } else {
                    discard = null;
                }
            }
        }
        if (discard == null) {
            sendSuccess(envelope, callback, MapUtils.mapOf(new KeyValue("cancelled", Boolean.FALSE), new KeyValue("previewEpoch", playback.epoch)));
            return;
        }
        this.pendingDiscards.add(new KeyValue(envelope, callback));
        // A joined discard waits for the running restore's result and does not start another
        // presentation.
        if (discard == existing) {
            return;
        }
        this.detachedDraft = null;
        ErrorCallback pending = this.presentation;
        // Any presentation still pending is answered cancelled, because the draft it was showing
        // no longer exists.
        if (pending != null) {
            this.presentation = null;
            sendError(pending.envelope, pending.reply, new AssetException("cancelled", "Draft discarded", false), pending.payload);
        }
        PlaybackClock project = requireProject();
        try {
            long restorePositionUs = discard.restorePositionUs;
            Long position = restorePositionUs;
            // A restore position at or beyond the duration falls back to 0. For example, 6000000
            // with a 5000000 duration seeks to 0.
            if (restorePositionUs >= project.durationUs) {
                position = null;
            }
            FrameSeek frame = resolveFrame(project, position != null ? position.longValue() : 0L);
            swapPlayer(project, createPlayer(project));
            this.lastEnvelope = null;
            startPresentation(envelope, callback, project, frame.expectedFrameUs, EmptyMap.INSTANCE, new TaskRunner(this, 0, discard),
                    new RestoreLambda(this, discard, envelope, project, 0), new TextureFrameHandler(this, 2));
            this.player.seekToMs(frame.positionMs);
            renderFrame();
        } catch (Exception e) {
            // A failed restore answers every waiting discard through failRestore.
            this.presentation = null;
            failRestore(e instanceof AssetException ? (AssetException) e : new AssetException("decode_failed", e.toString(), true));
        }
    }

    /**
     * Emits an event with the draft metadata of its request merged into the payload. When that
     * metadata exists, the header revision becomes baseRevision + 1; for example, base 7 gives
     * revision 8. eventSeq is incremented before building, so the first event after a reset
     * carries 1.
     */
    public final void emitEvent(PositionListener envelope, String type, Map data) {
        Map info = draftMetadataFor(envelope);
        LinkedHashMap payload = MapUtils.plus(info, data);
        boolean empty = info.isEmpty();
        Map header = envelope.header();
        if (!empty) {
            Object baseRevision = info.get("baseRevision");
            Map revision = Collections.singletonMap("revision", (Long) baseRevision + 1L);
            header = MapUtils.plus(header, revision);
        }
        this.eventSeq += 1L;
        LinkedHashMap event = MapUtils.plus(header, MapUtils.mapOf(new KeyValue("eventSeq", this.eventSeq), new KeyValue("type", type), new KeyValue("payload", payload)));
        ArrayList list = this.events;
        if (list.size() < 20000) {
            list.add(event);
        }
        EventSink sink = this.eventSink;
        if (sink != null) {
            sink.emit(event);
        }
    }

    /**
     * Starts an MP4/H.264/AAC export of the accepted project into a host-allocated output. The
     * optional caption defaults to an empty string. It returns the jobId and accepted revision
     * once the runner has started and the poll task is posted.
     */
    public final Map startExport(PositionListener envelope) {
        try {
            Set required = SetUtils.setOf(new String[]{"jobId", "outputHandle", "container", "videoCodec", "audioCodec"});
            // The five required keys must be present, and the only extra key allowed is caption.
            if (!envelope.params.keySet().containsAll(required)) {
                ErrorReporter.fail(0, "invalid_project", "Unexpected export parameters");
                return null;
            }
            Set keys = envelope.params.keySet();
            if (!keys.isEmpty()) {
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!required.contains(key) && !GainmapUtils.nullSafeEquals(key, "caption")) {
                        ErrorReporter.fail(0, "invalid_project", "Unexpected export parameters");
                        return null;
                    }
                }
            }
            String caption = envelope.params.containsKey("caption") ? Values.asString(envelope.params.get("caption")) : "";
            PlaybackClock project = requireProject();
            releaseAssets();
            if (this.pendingSeek != null) {
                ErrorReporter.fail(1, "busy", "Seek pending");
                return null;
            }
            if (this.exportJob != null) {
                ErrorReporter.fail(1, "busy", "Export in progress");
                return null;
            }
            if (!GainmapUtils.nullSafeEquals(envelope.params.get("container"), "mp4") || !GainmapUtils.nullSafeEquals(envelope.params.get("videoCodec"), "h264")
                    || !GainmapUtils.nullSafeEquals(envelope.params.get("audioCodec"), "aac")) {
                ErrorReporter.fail(0, "unsupported_feature", "Only MP4/H264/AAC");
                return null;
            }
            Object jobValue = envelope.params.get("jobId");
            String jobId = jobValue instanceof String ? (String) jobValue : null;
            if (jobId == null) {
                ErrorReporter.fail(0, "invalid_project", "Missing jobId");
                return null;
            }
            // The jobId uses the same character pattern as requireIdentifier but has no length
            // limit.
            if (!java.util.regex.Pattern.matches("[A-Za-z0-9][A-Za-z0-9._-]*", jobId)) {
                ErrorReporter.fail(0, "invalid_project", "Invalid jobId");
                return null;
            }
            Object handleValue = envelope.params.get("outputHandle");
            String outputHandle = handleValue instanceof String ? (String) handleValue : null;
            if (outputHandle == null) {
                ErrorReporter.fail(0, "invalid_project", "Missing output handle");
                return null;
            }
            File file = (File) this.outputs.get(outputHandle);
            if (file == null) {
                ErrorReporter.fail(0, "permission_denied", "Output is not allocated by this host");
                return null;
            }
            // The add fails for a handle that was already used, so each output handle can back at
            // most one export attempt.
            if (!this.consumedOutputs.add(outputHandle)) {
                ErrorReporter.fail(0, "invalid_state", "Output handle already consumed");
                return null;
            }
            // The player is paused and the state set to exporting before the export is built.
            this.player.setPlaying(false);
            this.state = "exporting";
            // The holder is filled only after the runner is built. The export callback is created
            // earlier, so it reaches the job through this holder.
            ObjectRef pendingJob = new ObjectRef(0);
            ExportBuilder builder = new ExportBuilder(this.context);
            Looper mainLooper = Looper.getMainLooper();
            builder.looper = mainLooper;
            ListenerSet listenerSet = builder.listenerSet;
            Clock clock = listenerSet.clock;
            IterationEvent event = listenerSet.event;
            Checks.checkState(clock != null || event == null);
            CopyOnWriteArraySet listeners = listenerSet.listeners;
            Thread thread = mainLooper.getThread();
            boolean strictThreading = listenerSet.strictThreading;
            // The listener set is rebuilt on the main looper and its thread, keeping the existing
            // listeners, clock and event.
            builder.listenerSet = new ListenerSet(listeners, mainLooper, thread, clock, event, strictThreading);
            String videoMimeType = MimeTypes.normalize("video/avc");
            MediaExportSupport.checkArgumentFormatted(MimeTypes.isVideo(videoMimeType), "Not a video MIME type: %s", videoMimeType);
            builder.videoMimeType = videoMimeType;
            String audioMimeType = MimeTypes.normalize("audio/mp4a-latm");
            MediaExportSupport.checkArgumentFormatted(MimeTypes.isAudio(audioMimeType), "Not an audio MIME type: %s", audioMimeType);
            builder.audioMimeType = audioMimeType;
            // Only a project with an audible segment gets the audio asset loader with its own
            // audio sink.
            if (hasAudioTrack(project)) {
                Context context = this.context;
                HandlerWrapper handlerWrapper = new HandlerWrapper(context, 1);
                CodecSelector codecSelector = new CodecSelector(handlerWrapper);
                Clock defaultClock = Clock.DEFAULT;
                Cache audioSink = createAudioSink();
                builder.assetLoaderFactory = new PlaybackDataSource(context, codecSelector, defaultClock, audioSink, null);
            }
            EncoderSettings rendererFactory = new EncoderSettings(this.context);
            // Encoder fallback is turned off, so the encoders must support the requested formats.
            rendererFactory.allowFallback = false;
            builder.encoderFactory = new EncoderSettings(rendererFactory);
            MuxerFactory timing = new MuxerFactory();
            timing.settings.durationUs = project.durationUs;
            builder.timing = timing;
            ExportCallback exportCallback = new ExportCallback(pendingJob, this, envelope, jobId, file, project, outputHandle, caption);
            builder.listenerSet.add(exportCallback);
            ExportRunner exportRunner = builder.build();
            TempFile tempFile = new TempFile(envelope, jobId, outputHandle, file, project, exportRunner);
            pendingJob.value = tempFile;
            // The job is published before start, so a callback that fires during start can already
            // find it.
            this.exportJob = tempFile;
            try {
                exportRunner.start(MediaUtils.buildEditedComposition(project, null, 30), file.getAbsolutePath());
                Object startedJob = pendingJob.value;
                if (startedJob == null) {
                    GainmapUtils.throwUninitialized("exportJob");
                    throw null;
                }
                TempFile started = (TempFile) startedJob;
                DispatchRunnable pollTask = started.pollTask = new DispatchRunnable(this, 1, started);
                this.handler.post(pollTask);
            } catch (Exception e) {
                Object timedJob = pendingJob.value;
                if (timedJob == null) {
                    GainmapUtils.throwUninitialized("exportJob");
                    throw null;
                }
                cancelExportTimer((TempFile) timedJob);
                Object watchedJob = pendingJob.value;
                if (watchedJob == null) {
                    GainmapUtils.throwUninitialized("exportJob");
                    throw null;
                }
                ((TempFile) watchedJob).progressWatch.armed = false;
                this.exportJob = null;
                this.state = "paused";
                Object finishedJob = pendingJob.value;
                if (finishedJob == null) {
                    GainmapUtils.throwUninitialized("exportJob");
                    throw null;
                }
                ((TempFile) finishedJob).finished = true;
                if (file.isFile()) {
                    file.delete();
                }
                throw new AssetException("export_failed", e.toString(), true);
            }
            return MapUtils.mapOf(new KeyValue("jobId", jobId), new KeyValue("acceptedRevision", project.revision));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Marks the preview unavailable and answers every waiting discard with a retryable
     * preview_unavailable error that names the cause, for example "Committed frame restoration
     * failed: decode_failed". The list is copied and cleared before sending.
     */
    public final void failRestore(AssetException error) {
        this.playbackState.markUnavailable();
        this.state = "preview_unavailable";
        this.lastEnvelope = null;
        ArrayList discards = this.pendingDiscards;
        Iterable waiting = CollectionUtils.toList(discards);
        discards.clear();
        for (KeyValue entry : (Iterable<KeyValue>) waiting) {
            sendError((PositionListener) entry.first, (ResultCallback) entry.second,
                    new AssetException("preview_unavailable", "Committed frame restoration failed: ".concat(error.code), true), EmptyMap.INSTANCE);
        }
    }

    /**
     * Finishes the seek only if it is still the pending one. The field is cleared before the
     * reply, and a position event in the paused state follows the reply.
     */
    public final void completeSeek(PendingSeek seek, long presentedPositionUs) {
        if (this.pendingSeek != seek) {
            return;
        }
        Collections.singletonMap("presentedPositionUs", presentedPositionUs);
        this.pendingSeek = null;
        PositionListener envelope = seek.envelope;
        long requestedPositionUs = seek.requestedPositionUs;
        SuspendHost tracker = this.requestTracker;
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        ResultCallback callback = seek.callback;
        Map header = envelope.header();
        Map result = MapUtils.mapOf(new KeyValue("requestedPositionUs", requestedPositionUs), new KeyValue("presentedPositionUs", presentedPositionUs));
        callback.deliver(MapUtils.plus(header, MapUtils.mapOf(new KeyValue("ok", Boolean.TRUE), new KeyValue("result", result))));
        emitEvent(envelope, "position", MapUtils.mapOf(new KeyValue("positionUs", requestedPositionUs), new KeyValue("presentedPositionUs", presentedPositionUs),
                new KeyValue("state", "paused")));
    }

    /**
     * Answers a seek with an error only if it is still pending, clearing the field first so a
     * later timeout or cancel does nothing.
     */
    public final void failSeek(PendingSeek seek, AssetException error) {
        if (this.pendingSeek != seek) {
            return;
        }
        PositionListener envelope = seek.envelope;
        MapUtils.mapOf(new KeyValue("code", error.code), new KeyValue("expectedFrameUs", seek.expectedFrameUs));
        this.pendingSeek = null;
        SuspendHost tracker = this.requestTracker;
        if (envelope.sessionId.equals((String) tracker.sessionId) && ((LinkedHashSet) tracker.requestIds).contains(envelope.requestId)) {
            ((LinkedHashSet) tracker.terminalIds).add(envelope.requestId);
        }
        ResultCallback callback = seek.callback;
        Map header = envelope.header();
        callback.deliver(MapUtils.plus(header, MapUtils.mapOf(new KeyValue("ok", Boolean.FALSE), new KeyValue("error", errorPayload(error)))));
    }

    /**
     * Returns the list itself rather than a copy, so callers see later additions.
     */
    public final ArrayList getDiagnostics() {
        return this.diagnostics;
    }

    public final ArrayList getEvents() {
        return this.events;
    }

    /**
     * Drops the pending presentation. If discards are waiting, they are all answered cancelled and
     * the presentation gets no separate reply; otherwise the presentation itself is answered
     * cancelled. Recovery references and draft envelopes are then cleared.
     */
    public final void closePresentations() {
        ErrorCallback pending = this.presentation;
        this.presentation = null;
        ArrayList discards = this.pendingDiscards;
        if (!discards.isEmpty()) {
            Iterable waiting = CollectionUtils.toList(discards);
            discards.clear();
            for (KeyValue entry : (Iterable<KeyValue>) waiting) {
                sendError((PositionListener) entry.first, (ResultCallback) entry.second, new AssetException("cancelled", "Preview session closed", false), EmptyMap.INSTANCE);
            }
        } else if (pending != null) {
            sendError(pending.envelope, pending.reply, new AssetException("cancelled", "Preview session closed", false), pending.payload);
        }
        this.lastEnvelope = null;
        this.recoveryGeneration = null;
        this.detachedDraft = null;
        this.draftEnvelopes.clear();
    }

    /**
     * Rethrows any throwable without declaring it, through an unchecked generic cast. The
     * RuntimeException return type lets callers write a throw statement so the compiler sees the
     * method end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
