/*
 * Robolectric tests that drive the preview session through the "host" method channel with the same
 * argument shapes as real calls. Before each test, a clip is written into the managed library and
 * restored into an asset handle. Most tests then load a two-second project bound to that handle
 * and check reply envelopes, error codes and the events collected from "preview_events". Calls
 * answered at once go through engine.call. Calls answered later go through send, and the test then
 * moves time forward with Engine.advance so that timeouts, frame presentation and export progress
 * can happen. The result and errorCode helpers assert the ok flag of an envelope and unwrap its
 * result or its error code.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FrameSizeController;
import unnamed.HostTexture;
import unnamed.PreviewHandle;

/** The editor's preview session jobs, called on the host channel as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private Engine engine;
    /**
     * Events in arrival order; tests read either the last one or a fixed index.
     */
    private List<Object> events;
    private String assetHandle;

    @Before
    public void setUp() throws Exception {
        // Setup runs before every test, so each test starts from a fresh engine and an empty event
        // list.
        engine = new Engine();
        events = engine.listen("preview_events");
        assetHandle = restoreAsset(engine, "clip.mp4");
    }

    /** Puts the test clip into the managed library and restores it, as the app does on start. */
    static String restoreAsset(Engine engine, String name) throws Exception {
        // The file is written under managed_assets, the directory the host's allocator is rooted
        // at, so restoreManagedAsset can find it by name.
        File dir = new File(engine.activity.getFilesDir(), "managed_assets");
        dir.mkdirs();
        byte[] bytes = SourceJobsTest.MP4;
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        }
        // restoreManagedAsset compares hashes with String.equals, so the digest is written as two
        // lowercase hex digits per byte.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        Map restored = engine.call("host", "restoreManagedAsset", Engine.map("assetId", name, "sha256", hex.toString())).map();
        assertNotNull(restored.get("assetHandle"));
        return (String) restored.get("assetHandle");
    }

    /**
     * One segment whose output range and source range both span 0 to endUs. loadProject expects
     * the reported duration to equal endUs.
     */
    static Map project(long revision, long endUs) {
        return Engine.map("schemaVersion", 1, "projectId", "p1", "revision", revision,
                "canvas", Engine.map("width", 640, "height", 360, "fitMode", "contain"),
                "video", Engine.map("assetId", "main", "crop", Engine.map("left", 0, "top", 0, "width", 1, "height", 1), "rotation", 0),
                "segments", Collections.singletonList(Engine.map("id", "s1", "outputRange", Engine.map("startUs", 0, "endUs", endUs),
                        "sourceRange", Engine.map("startUs", 0, "endUs", endUs), "audio", Engine.map("volume", 100))),
                "audio", Engine.map("enabled", true, "volume", 100), "effects", Collections.emptyList());
    }

    private Map envelope(String requestId, long revision, Map params) {
        // sessionId is always s1 and projectId always p1; handlePreview reads exactly these keys,
        // plus revision and params.
        return Engine.map("sessionId", "s1", "requestId", requestId, "projectId", "p1", "revision", revision, "params", params);
    }

    /** Calls a preview method and returns its reply envelope {…header, ok, result|error}. */
    private Map preview(String method, String requestId, long revision, Map params) throws Exception {
        return engine.call("host", method, envelope(requestId, revision, params)).map();
    }

    /** Sends a call without waiting for its answer (answers owed later, e.g. after a timeout). */
    private Engine.Reply send(String method, String requestId, long revision, Map params) {
        // The reply stays open until the host answers, so tests can hold it across time advances.
        Engine.Reply reply = new Engine.Reply();
        engine.host.methodChannels.get(Engine.PREFIX + "host").onMethodCall(
                new FrameSizeController(method, envelope(requestId, revision, params)), reply);
        // Runs main-thread work that is already queued, so any answer given at once is recorded
        // before send returns.
        Engine.idle();
        return reply;
    }

    private static Map result(Map reply) {
        // The reply goes into the failure message, so an unexpected error envelope shows its code.
        assertEquals("ok: " + reply, true, reply.get("ok"));
        return (Map) reply.get("result");
    }

    private static String errorCode(Map reply) {
        assertEquals(false, reply.get("ok"));
        return (String) ((Map) reply.get("error")).get("code");
    }

    private Map load() throws Exception {
        return result(preview("loadProject", "r-load", 0, Engine.map("project", project(0, 2000000),
                "assetBindings", Engine.map("main", assetHandle))));
    }

    /** Builds the preview platform view and makes its texture available, as the engine does. */
    private TextureView attachSurface() {
        // Builds the view through the registered preview factory, then reports its texture as
        // available at 640x360, the project's canvas size.
        PreviewHandle view = (PreviewHandle) engine.host.viewFactories.get(Engine.PREFIX + "preview")
                .createPreview(engine.activity, null);
        TextureView textureView = view.textureView;
        SurfaceTexture texture = new SurfaceTexture(0);
        textureView.setSurfaceTexture(texture);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        return textureView;
    }

    @Test
    public void loadProject() throws Exception {
        Map loaded = load();
        assertEquals(0L, loaded.get("acceptedRevision"));
        assertEquals(2000000L, loaded.get("durationUs"));
        // The first load of a session is given epoch 1.
        assertEquals(1L, loaded.get("previewEpoch"));
        assertEquals(Arrays.asList("mp4"), ((Map) loaded.get("capabilities")).get("containers"));
    }

    @Test
    public void pause() throws Exception {
        load();
        // Even an answer without a result carries the envelope header, so sessionId is echoed
        // back.
        Map reply = preview("pause", "r-pause", 0, Collections.emptyMap());
        assertEquals(true, reply.get("ok"));
        assertEquals("s1", reply.get("sessionId"));
    }

    @Test
    public void seekToPresentsFrame() throws Exception {
        load();
        // A view whose texture never shows the released frame: the seek fails after 8 s.
        attachSurface();
        Engine.Reply failed = send("seekTo", "r-lost", 0, Engine.map("positionUs", 500000));
        // Eight simulated seconds reach the seek's timeout, so the reply fails.
        Engine.advance(8000);
        assertEquals("seek_failed", errorCode(failed.map()));
        HostTexture.view(engine.activity, Engine.PREFIX + "preview", null);
        // After the view is replaced through HostTexture.view, the same seek presents its frame
        // within 100 ms.
        Engine.Reply reply = send("seekTo", "r-seek", 0, Engine.map("positionUs", 500000));
        Engine.advance(100);
        Map seek = result(reply.map());
        assertEquals(500000L, seek.get("requestedPositionUs"));
        assertEquals(500000L, seek.get("presentedPositionUs"));
        // A successful seek also emits a position event carrying the presented position.
        Map event = (Map) events.get(events.size() - 1);
        assertEquals("position", event.get("type"));
        assertEquals(500000L, ((Map) event.get("payload")).get("presentedPositionUs"));
        // The presented frame can now be captured.
        Map capture = result(preview("capturePreview", "r-capture", 0, Engine.map("name", "shot")));
        assertEquals(500000L, capture.get("presentedPositionUs"));
        // The file name comes from params.name, which is "shot" here.
        assertTrue(new File((String) capture.get("path")).length() > 0);
    }

    @Test
    public void draftsBeginUpdateAndDiscard() throws Exception {
        load();
        HostTexture.view(engine.activity, Engine.PREFIX + "preview", null);
        // beginDraft must name the current epoch, 1. Its answer carries the bumped epoch, 2.
        Engine.Reply begin = send("beginDraft", "r-begin", 0,
                Engine.map("baseRevision", 0, "expectedPreviewEpoch", 1, "draftId", "d1"));
        Engine.advance(100);
        Map begun = result(begin.map());
        assertEquals(2L, begun.get("previewEpoch"));
        assertEquals(0L, begun.get("presentedPositionUs"));
        // The envelope revision is 1 while baseRevision stays 0: the draft shows revision 1
        // without committing it.
        Engine.Reply update = send("updateDraft", "r-update", 1, Engine.map("baseRevision", 0, "draftHandle", begun.get("draftHandle"),
                "draftSequence", 1, "project", project(1, 1000000), "positionUs", 500000));
        Engine.advance(100);
        Map updated = result(update.map());
        assertEquals(1L, updated.get("displayRevision"));
        assertEquals(500000L, updated.get("presentedPositionUs"));
        // Discarding d1 returns the display to revision 0 at position 0.
        Engine.Reply discard = send("discardDraft", "r-discard", 0, Engine.map("draftId", "d1", "expectedPreviewEpoch", 1));
        Engine.advance(100);
        Map discarded = result(discard.map());
        assertEquals(true, discarded.get("cancelled"));
        assertEquals(0L, discarded.get("displayRevision"));
        assertEquals(0L, discarded.get("presentedPositionUs"));
    }

    @Test
    public void commitRevision() throws Exception {
        load();
        // "apply" runs the same path as commitRevision. The commit shortens the project to one
        // second, resets the position to 0, moves the epoch to 2 and emits a capabilities event.
        Map committed = result(preview("apply", "r-commit", 1,
                Engine.map("baseRevision", 0, "project", project(1, 1000000))));
        assertEquals(1L, committed.get("acceptedRevision"));
        assertEquals(1000000L, committed.get("durationUs"));
        assertEquals(0L, committed.get("positionUs"));
        assertEquals(2L, committed.get("previewEpoch"));
        Map event = (Map) events.get(events.size() - 1);
        assertEquals("capabilities", event.get("type"));
    }

    @Test
    public void startExportAndCancel() throws Exception {
        load();
        String out = allocateOutput();
        Map started = result(preview("startExport", "r-export", 0, Engine.map("jobId", "job1", "outputHandle", out,
                "container", "mp4", "videoCodec", "h264", "audioCodec", "aac")));
        assertEquals("job1", started.get("jobId"));
        Engine.advance(1000);
        // The progress events are indexes 0 to 5. The cancellation event then lands at index 6.
        Map progress = (Map) events.get(0);
        assertEquals("exportProgress", progress.get("type"));
        assertEquals("processing", ((Map) progress.get("payload")).get("stage"));
        assertEquals(6, events.size()); // 0, 10, ... 50 percent of the 2 s export after 1 s
        Map cancelled = result(preview("cancel", "r-cancel", 0, Engine.map("targetRequestId", "r-export")));
        assertEquals("cancel_requested", cancelled.get("status"));
        assertEquals("cancelled", ((Map) events.get(6)).get("type"));
        // A second cancel of the same request reports already_terminal instead of an error.
        assertEquals("already_terminal", result(preview("cancel", "r-cancel2", 0, Engine.map("targetRequestId", "r-export"))).get("status"));
    }

    @Test
    public void loadRejectsUnknownHandleMismatchedEnvelopeAndExtraKeysAndRestartsEpochPerSession() throws Exception {
        // An unbound handle, an envelope revision of 5 against a project at revision 0, and an
        // extra key in params each fail with their own code.
        assertEquals("asset_unavailable", errorCode(preview("loadProject", "r1", 0, Engine.map("project", project(0, 2000000),
                "assetBindings", Engine.map("main", "asset-unknown")))));
        assertEquals("revision_conflict", errorCode(preview("loadProject", "r2", 5, Engine.map("project", project(0, 2000000),
                "assetBindings", Engine.map("main", assetHandle)))));
        assertEquals("invalid_project", errorCode(preview("loadProject", "r3", 0, Engine.map("project", project(0, 2000000),
                "assetBindings", Engine.map("main", assetHandle), "extra", 1))));
        // Same session: each load hands out the next epoch; a new session starts again at 1.
        assertEquals(1L, load().get("previewEpoch"));
        assertEquals(2L, load().get("previewEpoch"));
        // engine.call is used directly here because the envelope helper always sends session s1.
        Map other = engine.call("host", "loadProject", Engine.map("sessionId", "s2", "requestId", "r4", "projectId", "p1",
                "revision", 0, "params", Engine.map("project", project(0, 2000000), "assetBindings", Engine.map("main", assetHandle)))).map();
        assertEquals(1L, result(other).get("previewEpoch"));
    }

    @Test
    public void seekChecksRangeGridSurfaceAndSinglePendingAndCancelsOnce() throws Exception {
        load();
        // A seek fails with invalid_state before any surface is attached.
        assertEquals("invalid_state", errorCode(preview("seekTo", "r1", 0, Engine.map("positionUs", 0))));
        attachSurface();
        // 2000000 equals the duration, so the project's end is not a valid seek target.
        assertEquals("time_out_of_range", errorCode(preview("seekTo", "r2", 0, Engine.map("positionUs", 2000000))));
        // 150000 is rejected for timing, while 500000 is accepted just after.
        assertEquals("unsupported_timing", errorCode(preview("seekTo", "r3", 0, Engine.map("positionUs", 150000))));
        Engine.Reply pending = send("seekTo", "r4", 0, Engine.map("positionUs", 500000));
        // Only one seek may be pending at a time. r4 is still unanswered here.
        assertEquals("busy", errorCode(preview("seekTo", "r5", 0, Engine.map("positionUs", 600000))));
        assertEquals("cancel_requested", result(preview("cancel", "r6", 0, Engine.map("targetRequestId", "r4"))).get("status"));
        // Cancelling r4 answers it with a cancelled error and emits a cancelled event.
        assertEquals("cancelled", errorCode(pending.map()));
        Map event = (Map) events.get(events.size() - 1);
        assertEquals("cancelled", event.get("type"));
        assertEquals("already_terminal", result(preview("cancel", "r7", 0, Engine.map("targetRequestId", "r4"))).get("status"));
        // Cancelling a request id the session never saw is invalid_state.
        assertEquals("invalid_state", errorCode(preview("cancel", "r8", 0, Engine.map("targetRequestId", "nobody"))));
    }

    @Test
    public void commitAndDraftsCheckRevisionsIdentityAndEpoch() throws Exception {
        load();
        // baseRevision 1 does not match the accepted revision 0.
        assertEquals("revision_conflict", errorCode(preview("commitRevision", "r1", 2,
                Engine.map("baseRevision", 1, "project", project(2, 1000000)))));
        Map otherProject = project(1, 1000000);
        otherProject.put("projectId", "p2");
        // A project whose projectId differs from the envelope's p1 is also a revision conflict.
        assertEquals("revision_conflict", errorCode(preview("commitRevision", "r2", 1,
                Engine.map("baseRevision", 0, "project", otherProject))));
        attachSurface();
        // Epoch 7 does not match the current epoch 1.
        assertEquals("invalid_state", errorCode(preview("beginDraft", "r3", 0,
                Engine.map("baseRevision", 0, "expectedPreviewEpoch", 7, "draftId", "d1"))));
        // A draftId starting with '-' is rejected as invalid_project.
        assertEquals("invalid_project", errorCode(preview("beginDraft", "r4", 0,
                Engine.map("baseRevision", 0, "expectedPreviewEpoch", 1, "draftId", "-bad"))));
    }

    @Test
    public void exportChecksFormatOutputHandleReuseAndBlocksPause() throws Exception {
        load();
        String out = allocateOutput();
        // Only the mp4 container is accepted, so webm fails.
        assertEquals("unsupported_feature", errorCode(preview("startExport", "r1", 0, Engine.map("jobId", "job1",
                "outputHandle", out, "container", "webm", "videoCodec", "h264", "audioCodec", "aac"))));
        // A handle that allocateExportOutput never handed out is refused with permission_denied.
        assertEquals("permission_denied", errorCode(preview("startExport", "r2", 0, Engine.map("jobId", "job1",
                "outputHandle", "out-unknown", "container", "mp4", "videoCodec", "h264", "audioCodec", "aac"))));
        result(preview("startExport", "r3", 0, Engine.map("jobId", "job1", "outputHandle", out,
                "container", "mp4", "videoCodec", "h264", "audioCodec", "aac")));
        // While the export runs, both pause and a second export answer busy.
        assertEquals("busy", errorCode(preview("pause", "r4", 0, Collections.emptyMap())));
        assertEquals("busy", errorCode(preview("startExport", "r4b", 0, Engine.map("jobId", "job2", "outputHandle", allocateOutput(),
                "container", "mp4", "videoCodec", "h264", "audioCodec", "aac"))));
        // Closing the session cancels the running export; the handle stays consumed.
        assertEquals(true, result(preview("closeSession", "r5", 0, Collections.emptyMap())).get("closed"));
        Map event = (Map) events.get(events.size() - 1);
        assertEquals("cancelled", event.get("type"));
        load();
        // After the session is reloaded, the handle consumed by the cancelled export still cannot
        // be reused.
        assertEquals("invalid_state", errorCode(preview("startExport", "r6", 0, Engine.map("jobId", "job2",
                "outputHandle", out, "container", "mp4", "videoCodec", "h264", "audioCodec", "aac"))));
    }

    @Test
    public void captureNeedsAPresentedFrameAndSurfaceLossDuringDraftMakesPreviewUnavailable() throws Exception {
        load();
        TextureView textureView = attachSurface();
        // A capture needs a frame that has already been presented; none has been at this point.
        assertEquals("invalid_state", errorCode(preview("capturePreview", "r1", 0, Engine.map("name", "shot"))));
        Engine.Reply begin = send("beginDraft", "r2", 0, Engine.map("baseRevision", 0, "expectedPreviewEpoch", 1, "draftId", "d1"));
        // Destroying the texture while the draft is pending answers the draft with cancelled.
        // Captures then report preview_unavailable.
        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        assertEquals("cancelled", errorCode(begin.map()));
        assertEquals("preview_unavailable", errorCode(preview("capturePreview", "r3", 0, Engine.map("name", "shot"))));
    }

    @Test
    public void exportWaitsForPendingSeekAndActivityTeardownAnswersTheSeek() throws Exception {
        load();
        attachSurface();
        String out = allocateOutput();
        Engine.Reply seek = send("seekTo", "r1", 0, Engine.map("positionUs", 500000));
        // A pending seek blocks a new export.
        assertEquals("busy", errorCode(preview("startExport", "r2", 0, Engine.map("jobId", "job1", "outputHandle", out,
                "container", "mp4", "videoCodec", "h264", "audioCodec", "aac"))));
        unnamed.PreviewSession session = engine.activity.pickerHost.previewSession;
        // Tearing down the activity answers the pending seek with cancelled and leaves the session
        // in the disposed state.
        engine.controller.pause().stop().destroy();
        assertEquals("cancelled", errorCode(seek.map()));
        assertEquals("disposed", session.state);
    }

    @Test
    public void closeSession() throws Exception {
        load();
        assertEquals(true, result(preview("closeSession", "r-close", 0, Collections.emptyMap())).get("closed"));
        // Once the session is closed, later calls on it fail with invalid_state.
        assertEquals("invalid_state", errorCode(preview("seekTo", "r-seek", 0, Engine.map("positionUs", 0))));
    }

    @Test
    public void exportCompletesIntoCompletedExports() throws Exception {
        load();
        String out = allocateOutput();
        result(preview("startExport", "r-export", 0, Engine.map("jobId", "job1", "outputHandle", out,
                "container", "mp4", "videoCodec", "h264", "audioCodec", "aac", "caption", "first cut")));
        // Two simulated seconds cover the whole export. Its completion event is still awaited,
        // because finalizing finishes off the main looper.
        Engine.advance(2000);
        Map completed = awaitEvent("exportCompleted");
        assertEquals(out, ((Map) completed.get("payload")).get("outputHandle"));
        List exports = (List) engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map().get("exports");
        assertEquals(1, exports.size());
        assertEquals(out, ((Map) exports.get(0)).get("outputHandle"));
        assertEquals("first cut", ((Map) exports.get(0)).get("caption"));
    }

    /** Idles the main looper until an event of TYPE arrives (finalizing runs on the host worker). */
    private Map awaitEvent(String type) throws InterruptedException {
        // Up to 2000 rounds of about 5 ms each, so roughly ten seconds, before the test fails.
        for (int i = 0; i < 2000; i++) {
            Engine.idle();
            for (Object event : events) {
                if (type.equals(((Map) event).get("type"))) {
                    return (Map) event;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no " + type + " event in " + events);
    }

    /** An output for an export, allocated on the host channel. */
    private String allocateOutput() throws Exception {
        return (String) engine.call("host", "allocateExportOutput", null).map().get("outputHandle");
    }

    @Test
    public void pickManagedAssetThenRestoreLoadAndThumbnail() throws Exception {
        android.net.Uri picked = android.net.Uri.parse("content://test.picker/video/7");
        // Registers the MP4 bytes as the stream of the picked URI, so the import reads a real
        // clip.
        org.robolectric.Shadows.shadowOf(engine.activity.getContentResolver()).registerInputStream(picked,
                new java.io.ByteArrayInputStream(SourceJobsTest.MP4));
        Engine.Reply reply = SourceJobsTest.start(engine, "chooseManagedAsset", null);
        // One picker at a time.
        assertEquals("busy", engine.call("host", "chooseManagedAsset", null).code);
        android.content.Intent intent = engine.result(picked.toString());
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, intent.getAction());
        assertEquals("video/*", intent.getType());
        Map imported = SourceJobsTest.await(reply).map();
        // The file is hashed and probed on the worker, so the main thread's call returns unanswered.
        Engine.Reply restoring = new Engine.Reply();
        // The call goes straight to the channel, so the test can check that the reply is still
        // open when the call returns.
        engine.host.methodChannels.get(Engine.PREFIX + "host").onMethodCall(new unnamed.FrameSizeController("restoreManagedAsset",
                Engine.map("assetId", imported.get("assetId"), "sha256", imported.get("sha256"))), restoring);
        assertFalse(restoring.done);
        Map restored = SourceJobsTest.await(restoring).map();
        assertEquals(2000000L, result(preview("loadProject", "r-load", 0, Engine.map("project", project(0, 2000000),
                "assetBindings", Engine.map("main", restored.get("assetHandle"))))).get("durationUs"));
        // The thumbnail is read at one second into the restored two-second asset and is bounded by
        // 128x128.
        Map thumb = engine.call("host", "readAssetThumbnail", Engine.map("requestId", "a1", "assetHandle",
                restored.get("assetHandle"), "sourceTimeUs", 1000000, "maxWidth", 128, "maxHeight", 128)).map();
        assertTrue(((byte[]) thumb.get("bytes")).length > 0);
    }
}
