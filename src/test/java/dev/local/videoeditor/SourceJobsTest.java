/*
 * Runs each source job on the host channel against the packaged clip.mp4 and part2.mp4 resources.
 * Sources come in either through a picker, where start waits until an activity is launched and
 * e.result answers it, or through a staged download, where the test writes bytes to the allocated
 * path and completes with the token. The path with the expected size and SHA-256 is used only for
 * V2. Each import returns a record and a sourceHandle that preview, edit copy, share preparation,
 * document saving, sharing and the content provider then take. Handles act as leases: release
 * invalidates one, and an open preview blocks release. V1 and V2 tokens, records and lists stay
 * apart.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dev.local.videoeditor.media.SourceMediaProvider;
import unnamed.FrameSizeController;
import unnamed.HostDocuments;

/**
 * Each source job called as the program calls it (host channel → PairCallbacks → AssetStore →
 * SourceHostController), on a small real clip that the host's media stand-in reads: 640x360,
 * 2 s of H.264 video and AAC audio.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceJobsTest {
    /**
     * Loaded once when the class initializes; a missing resource makes getResourceAsStream return
     * null, so readAllBytes throws and class initialization fails.
     */
    static final byte[] MP4 = clip();

    static byte[] clip() {
        try (java.io.InputStream in = SourceJobsTest.class.getResourceAsStream("/clip.mp4")) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static String sha(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        // "%02x" keeps two lowercase hex digits per byte, so byte 10 gives "0a" and byte -1 gives
        // "ff", for 64 characters in all.
        for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Calls a host method that starts a picker; its reply comes once the picker answers. */
    static Engine.Reply start(Engine e, String method, Object arguments) throws InterruptedException {
        Engine.Reply reply = new Engine.Reply();
        e.host.methodChannels.get(Engine.PREFIX + "host").onMethodCall(new FrameSizeController(method, arguments), reply);
        // Polls up to 6000 times 5 ms, about 30 s, and stops as soon as the reply is answered (for
        // example with an error) or an activity has been started for result. Peeking leaves that
        // activity in place for e.result to answer.
        for (int i = 0; i < 6000 && !reply.done && shadowOf(e.activity).peekNextStartedActivityForResult() == null; i++) {
            Engine.idle();
            Thread.sleep(5);
        }
        return reply;
    }

    static Engine.Reply await(Engine.Reply reply) throws InterruptedException {
        // Same 30 s bound as start; the assertion fails the test if the reply never comes.
        for (int i = 0; i < 6000 && !reply.done; i++) {
            Engine.idle();
            Thread.sleep(5);
        }
        assertTrue("answered", reply.done);
        return reply;
    }

    static Map stage(Engine e) throws Exception {
        // Writing MP4 to the allocated path takes the place of the network download; the token
        // ties completion to this staging.
        Map staging = e.call("host", "allocateSourceDownloadV2", Engine.map()).map();
        Files.write(new File((String) staging.get("path")).toPath(), MP4);
        return staging;
    }

    /**
     * Expected count and SHA-256 are given by the caller and checked against what was staged, so
     * wrong bytes in the file would not match MP4's digest.
     */
    static Map<String, Object> complete(String operationId, Object token, int byteCount) throws Exception {
        return Engine.map("operationId", operationId, "token", token, "expectedByteCount", byteCount,
                "expectedSha256", sha(MP4), "artifact", Engine.map("filename", "clip.mp4", "container", "mp4",
                        "extension", "mp4", "mimeType", "video/mp4", "preparation", "source"));
    }

    /** Imports the clip as the program does: a staged download completed as a V2 artifact. */
    static Map download(Engine e, String operationId) throws Exception {
        return e.call("host", "completeSourceDownloadV2", complete(operationId, stage(e).get("token"), MP4.length)).map();
    }

    static List records(Engine e) throws Exception {
        return (List) e.call("host", "listSourceRecordsV2", Engine.map()).map().get("records");
    }

    @Test
    public void pickVideo() throws Exception {
        Engine e = new Engine();
        Uri picked = Uri.parse("content://test.picker/video/1");
        shadowOf(e.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(MP4));
        // e.result answers the picker with the registered URI and returns the launched intent,
        // whose action shows which picker was used.
        Engine.Reply reply = start(e, "chooseSourceVideoV2", Engine.map("operationId", "pick-1", "origin", "files"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, e.result(picked.toString()).getAction());
        Map result = await(reply).map();
        assertEquals(sha(MP4), ((Map) result.get("record")).get("sha256"));
        assertEquals("files", ((Map) result.get("record")).get("origin"));
        assertTrue(((String) result.get("sourceHandle")).startsWith("source-handle-"));

        // The first version copies from the gallery picker into the V1 store.
        shadowOf(e.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(MP4));
        reply = start(e, "chooseSourceVideo", Engine.map("operationId", "pick-2", "origin", "gallery"));
        assertEquals("android.provider.action.PICK_IMAGES", e.result(picked.toString()).getAction());
        Map record = (Map) await(reply).map().get("record");
        assertEquals(1, record.get("schemaVersion"));
        assertEquals((long) MP4.length, ((Number) record.get("byteCount")).longValue());
        // Both the V2 pick and the V1 gallery pick appear in the V2 list.
        assertEquals(2, records(e).size());
    }

    @Test
    public void downloadImport() throws Exception {
        Engine e = new Engine();
        Map record = (Map) download(e, "op1").get("record");
        assertEquals((long) MP4.length, ((Number) record.get("byteCount")).longValue());
        assertEquals("clip.mp4", record.get("displayName"));
        assertEquals(Arrays.asList(record), records(e));
        // Cancelling after completion does not undo the import; the operation reports complete.
        assertEquals("complete", e.call("host", "cancelSourceImport", Engine.map("operationId", "op1")).map().get("status"));

        // The V1 completion takes only a V1 (kind 1) staging token.
        Map staging = stage(e);
        // The token from the V2 allocation is refused by the V1 completion even though the bytes
        // are the same.
        assertEquals("invalid_download_token", e.call("host", "completeSourceDownload", Engine.map("operationId", "op2",
                "token", staging.get("token"), "expectedByteCount", MP4.length)).code);
    }

    @Test
    public void library() throws Exception {
        Engine e = new Engine();
        Map imported = download(e, "op1");
        String sourceId = (String) ((Map) imported.get("record")).get("sourceId");
        // The V1 list holds V1 records only; the V2 list holds both.
        assertEquals(0, ((List) e.call("host", "listSourceRecords", Engine.map()).map().get("records")).size());
        Map restored = e.call("host", "restoreSourceV2", Engine.map("sourceId", sourceId)).map();
        assertEquals(sourceId, ((Map) restored.get("record")).get("sourceId"));
        // Each restore hands out a new handle for the same source.
        assertTrue(!restored.get("sourceHandle").equals(imported.get("sourceHandle")));
        assertEquals("unsupported_feature", e.call("host", "restoreSource", Engine.map("sourceId", sourceId)).code);
        Engine.Reply released = e.call("host", "releaseSourceHandle", Engine.map("sourceHandle", imported.get("sourceHandle")));
        assertEquals(null, released.code);
        // After release, the old handle is no longer accepted.
        assertEquals("invalid_source_handle", e.call("host", "openSourcePreview",
                Engine.map("requestId", "r1", "sourceHandle", imported.get("sourceHandle"))).code);
        assertEquals(Engine.map("sourceId", sourceId, "archived", true),
                e.call("host", "archiveLibrarySource", Engine.map("sourceId", sourceId)).map());
        // Archived sources drop out of the list.
        assertEquals(0, records(e).size());
    }

    @Test
    public void sourcePreview() throws Exception {
        Engine e = new Engine();
        // Collects every event sent on source_preview_events, in order, so later checks can index
        // them.
        List<Object> events = e.listen("source_preview_events");
        Map imported = download(e, "op1");
        Map record = (Map) imported.get("record");
        Map open = e.call("host", "openSourcePreview", Engine.map("requestId", "r1", "sourceHandle", imported.get("sourceHandle"))).map();
        String previewId = (String) open.get("previewId");
        assertEquals("r1", open.get("requestId"));
        // The player is ready at once with the clip's 2 s duration; the status waits for a frame shown
        // in the platform view (its first frame, then the view's texture update).
        assertEquals(Engine.map("type", "state", "previewId", previewId, "status", "preparing", "positionUs", 0L,
                "durationUs", 2000000L), events.get(0));
        unnamed.DisplayInfo player = e.activity.pickerHost.sourceHost.editCopyController.activePlayer.displayInfo;
        // The platform view in the window; each frame into its texture reaches it as a texture update.
        unnamed.PreviewHandle view = (unnamed.PreviewHandle) e.host.viewFactories.get(Engine.PREFIX + "source_preview")
                .createPreview(e.activity, Engine.map("previewId", previewId));
        // The view is laid out at 640x360, the clip's own size.
        e.activity.addContentView(view.getView(), new android.widget.FrameLayout.LayoutParams(640, 360));
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
        // Each frame that reaches the texture is forwarded to the TextureView listener as a
        // texture update, as a real TextureView would do.
        texture.setOnFrameAvailableListener(t -> view.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(t));
        view.textureView.setSurfaceTexture(texture);
        // Announcing the surface lets the player draw; the frame shown then moves the status to
        // ready.
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        Engine.idle();
        assertEquals("ready", ((Map) events.get(events.size() - 1)).get("status"));
        // n marks the first event after ready; play, seek and pause then come at n, n+1 and n+2.
        int n = events.size();
        assertEquals(true, e.call("host", "playSourcePreview", Engine.map("requestId", "r2", "previewId", previewId)).map().get("accepted"));
        assertTrue(player.isPlaying());
        assertEquals("playing", ((Map) events.get(n)).get("status"));
        assertEquals(true, e.call("host", "seekSourcePreview", Engine.map("requestId", "r3", "previewId", previewId, "positionUs", 500000)).map().get("accepted"));
        assertEquals(true, e.call("host", "pauseSourcePreview", Engine.map("requestId", "r4", "previewId", previewId)).map().get("accepted"));
        assertTrue(!player.isPlaying());
        // The pause event keeps the 500 000 µs position set by the seek.
        assertEquals(500000L, ((Map) events.get(n + 2)).get("positionUs"));
        // The preview owns its lease until it closes.
        assertEquals("asset_in_use", e.call("host", "releaseSourceHandle", Engine.map("sourceHandle", imported.get("sourceHandle"))).code);
        assertEquals(null, e.call("host", "closeSourcePreview", Engine.map("previewId", previewId)).code);
        assertEquals(null, e.call("host", "releaseSourceHandle", Engine.map("sourceHandle", imported.get("sourceHandle"))).code);
        Map seek = (Map) events.get(n + 1);
        assertEquals(500000L, seek.get("positionUs"));
        assertEquals("closed", ((Map) events.get(events.size() - 1)).get("type"));
        // The player stand-in presents no frame: the thumbnail comes from the retriever.
        Map thumbnail = e.call("host", "readSourceThumbnail", Engine.map("requestId", "r5", "sourceId", record.get("sourceId"),
                "sha256", record.get("sha256"))).map();
        assertEquals("image/jpeg", thumbnail.get("mimeType"));
        // 256x144 keeps the clip's 16:9 shape: 640 and 360 each divided by 2.5.
        assertEquals(256, thumbnail.get("width"));
        assertEquals(144, thumbnail.get("height"));
        assertTrue(((byte[]) thumbnail.get("bytes")).length > 0);
    }

    @Test
    public void editCopy() throws Exception {
        Engine e = new Engine();
        Object handle = download(e, "op1").get("sourceHandle");
        Map asset = (Map) e.call("host", "prepareSourceForEditing", Engine.map("sourceHandle", handle)).map().get("asset");
        assertEquals(sha(MP4), asset.get("sha256"));
        // The clip's duration and size as the media stand-in reads them from the file.
        assertEquals(Arrays.asList(2000000L, 640, 360), Arrays.asList(((Number) asset.get("durationUs")).longValue(),
                asset.get("width"), asset.get("height")));
        assertTrue(((String) asset.get("assetHandle")).startsWith("asset-"));
    }

    @Test
    public void sharePreparation() throws Exception {
        Engine e = new Engine();
        Object handle = download(e, "op1").get("sourceHandle");
        // Unlike PART2 in sharePreparationConverts, this clip is prepared without conversion.
        Map prepared = e.call("host", "prepareSourceForSharing", Engine.map("operationId", "s1", "sourceHandle", handle)).map();
        assertEquals("complete", prepared.get("status"));
        assertEquals(false, prepared.get("converted"));
        // Asking for the status later returns exactly the map the preparation returned.
        assertEquals(prepared, e.call("host", "sourceSharePreparationStatus", Engine.map("operationId", "s1")).map());
        Map verified = e.call("host", "verifySourceSharePreparation", Engine.map("sourceHandle", handle,
                "preparationId", prepared.get("preparationId"))).map();
        assertEquals(sha(MP4), verified.get("sha256"));
    }

    @Test
    public void saveDocument() throws Exception {
        Engine e = new Engine();
        Map imported = download(e, "op1");
        Object handle = imported.get("sourceHandle");
        Map prep = e.call("host", "prepareSourceForSharing", Engine.map("operationId", "s1", "sourceHandle", handle)).map();

        // Goes through start because the reply waits on the document picker's answer.
        Engine.Reply reply = start(e, "createSourceShareDocument", Engine.map("operationId", "d1", "sourceHandle", handle,
                "preparationId", prep.get("preparationId")));
        ShadowActivity shadow = shadowOf(e.activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The device's picker creates the document in its storage and grants it.
        Intent picked = HostDocuments.pick(started.intent);
        // RESULT_OK with the picked document lets the job write the file and answer.
        shadow.receiveResult(started.intent, android.app.Activity.RESULT_OK, picked);
        Map saved = await(reply).map();
        assertEquals("saved", saved.get("status"));
        assertEquals("clip.mp4", saved.get("displayName"));
        // The saved document holds the source bytes unchanged.
        assertTrue(Arrays.equals(MP4, Files.readAllBytes(HostDocuments.file(picked.getData()).toPath())));
        // Verification gives back the same map the save returned.
        assertEquals(saved, e.call("host", "verifySourceShareDocument", Engine.map("sourceHandle", handle,
                "preparationId", prep.get("preparationId"), "documentHandle", saved.get("documentHandle"))).map());
    }

    @Test
    public void shareSource() throws Exception {
        Engine e = new Engine();
        Object handle = download(e, "op1").get("sourceHandle");
        // The reply carries status launched and targetId system; the chooser wraps an ACTION_SEND
        // whose text is the caption and whose stream is a URI on the app's source_media provider.
        Map shared = e.call("host", "shareSourceVideo", Engine.map("operationId", "sh1", "sourceHandle", handle, "caption", "hi")).map();
        assertEquals("launched", shared.get("status"));
        assertEquals("system", shared.get("targetId"));
        Intent chooser = shadowOf(e.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("dev.local.videoeditor.source_media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void providerRead() throws Exception {
        Engine e = new Engine();
        Map record = (Map) download(e, "op1").get("record");
        // Registers the provider under its authority so the resolver below can reach it.
        Robolectric.setupContentProvider(SourceMediaProvider.class, "dev.local.videoeditor.source_media");
        // The URI path is the record's sourceId.
        Uri uri = Uri.parse("content://dev.local.videoeditor.source_media/" + record.get("sourceId"));
        android.content.ContentResolver resolver = e.activity.getContentResolver();
        assertEquals("video/mp4", resolver.getType(uri));
        try (android.database.Cursor c = resolver.query(uri, new String[]{"_display_name", "_size"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("clip.mp4", c.getString(0));
            assertEquals(MP4.length, c.getLong(1));
        }
        try (java.io.InputStream in = resolver.openInputStream(uri)) {
            assertTrue(Arrays.equals(MP4, in.readAllBytes()));
        }
        // The provider serves reads only; opening for writing must throw one of these two
        // exceptions.
        try {
            resolver.openOutputStream(uri);
            fail("read-only");
        } catch (SecurityException | java.io.FileNotFoundException expected) {
        }
    }

    /** 30 frames at 30 fps of MPEG-4 Part 2 video (not share-compatible) with 0.93 s of AAC audio. */
    static final byte[] PART2 = resource("/part2.mp4");

    static byte[] resource(String name) {
        try (java.io.InputStream in = SourceJobsTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Imports bytes through the V1 staging: allocate, write the bytes, complete. */
    static Map downloadV1(Engine e, String operationId, byte[] bytes) throws Exception {
        // Unlike the V2 path, completion checks only the byte count, with no SHA-256 or artifact
        // metadata.
        Map staging = e.call("host", "allocateSourceDownload", Engine.map()).map();
        Files.write(new File((String) staging.get("path")).toPath(), bytes);
        return e.call("host", "completeSourceDownload", Engine.map("operationId", operationId, "token", staging.get("token"),
                "expectedByteCount", bytes.length)).map();
    }

    @Test
    public void downloadImportV1() throws Exception {
        Engine e = new Engine();
        Map record = (Map) downloadV1(e, "op1", MP4).get("record");
        assertEquals(1, record.get("schemaVersion"));
        assertEquals(sha(MP4), record.get("sha256"));
        // A V1 import shows up in the V1 list, the reverse of library.
        assertEquals(Arrays.asList(record), e.call("host", "listSourceRecords", Engine.map()).map().get("records"));
    }

    @Test
    public void normalizedEditCopy() throws Exception {
        Engine e = new Engine();
        // PART2's video is not share-compatible, so editing needs the normalized copy.
        Object handle = downloadV1(e, "op1", PART2).get("sourceHandle");
        Engine.Reply reply = new Engine.Reply();
        e.host.methodChannels.get(Engine.PREFIX + "host").onMethodCall(new FrameSizeController(
                "prepareNormalizedSourceForEditing", Engine.map("sourceHandle", handle, "operationId", "n1")), reply);
        // The export stand-in runs at playback speed on the main looper's clock.
        for (int i = 0; i < 2000 && !reply.done; i++) {
            Engine.advance(50);
            Thread.sleep(5);
        }
        Map asset = (Map) reply.map().get("asset");
        // 1 000 000 µs is the 30 frames at 30 fps; the 0.93 s of audio does not lengthen it.
        assertEquals(1000000L, asset.get("durationUs"));
        // At completion doneUs equals totalUs.
        assertEquals(Engine.map("operationId", "n1", "status", "complete", "doneUs", 1000000L, "totalUs", 1000000L),
                e.call("host", "normalizedSourceEditStatus", Engine.map("operationId", "n1")).map());
    }

    @Test
    public void sharePreparationConverts() throws Exception {
        Engine e = new Engine();
        Object handle = downloadV1(e, "op1", PART2).get("sourceHandle");
        // Sharing this source before preparation is refused with share_preparation_required.
        assertEquals("share_preparation_required", e.call("host", "shareSourceVideo", Engine.map("operationId", "sh0",
                "sourceHandle", handle)).code);
        Map prepared = e.call("host", "prepareSourceForSharing", Engine.map("operationId", "s1", "sourceHandle", handle)).map();
        assertEquals("complete", prepared.get("status"));
        assertEquals(true, prepared.get("converted"));
        assertEquals(prepared, e.call("host", "sourceSharePreparationStatus", Engine.map("operationId", "s1")).map());
        Object preparationId = prepared.get("preparationId");
        // The verified SHA-256 is PART2's own, since the converted copy holds the same bytes.
        assertEquals(sha(PART2), e.call("host", "verifySourceSharePreparation", Engine.map("sourceHandle", handle,
                "preparationId", preparationId)).map().get("sha256"));
        Engine.Reply reply = start(e, "createSourceShareDocument", Engine.map("operationId", "d1", "sourceHandle", handle,
                "preparationId", preparationId));
        ShadowActivity shadow = shadowOf(e.activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        Intent picked = HostDocuments.pick(started);
        shadow.receiveResult(started, android.app.Activity.RESULT_OK, picked);
        assertEquals("saved", await(reply).map().get("status"));
        // The transformer stand-in copies the source: the document holds its bytes.
        assertTrue(Arrays.equals(PART2, Files.readAllBytes(HostDocuments.file(picked.getData()).toPath())));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "test.receiver";
        info.activityInfo.name = "test.receiver.Share";
        info.activityInfo.exported = true;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        // A receiving activity for video/mp4 sends is registered with the package manager so the
        // share of the prepared copy has a target to resolve.
        shadowOf(e.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), info);
        assertEquals("launched", e.call("host", "shareSourceVideo", Engine.map("operationId", "sh1", "sourceHandle", handle,
                "preparationId", preparationId)).map().get("status"));
    }
}
