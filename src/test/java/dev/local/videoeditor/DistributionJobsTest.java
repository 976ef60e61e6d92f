/*
 * Exercises the host channel's completed-export methods under Robolectric, calling them with the
 * same argument maps the Dart side sends and checking the reply maps, error codes, started intents
 * and content rows. Each test starts from a fresh Engine that holds one finished output, which
 * registerCompletedExport places straight into the CompletedExportRegistry on the host worker
 * without running an export. Sharing tests read the launched intent from the shadow activity's
 * queue of started activities. Gallery tests install FakeMediaStore under the "media" authority so
 * the save's inserts and updates land in memory and its bytes land in a shadowed output stream.
 * Paging tests register a second export so that a cursor has something to point past.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActionThunk;
import unnamed.AssetStore;
import unnamed.CompletedExportRegistry;
import unnamed.DeviceHost;
import unnamed.ExportRequest;
import unnamed.FrameSizeController;

/** Completed exports and sharing, called on the host channel as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class DistributionJobsTest {
    /**
     * A new Engine per test, so registry contents, operation ids and pending requests never carry
     * from one test to the next.
     */
    private Engine engine;
    private String outputHandle;

    @Before
    public void setUp() throws Exception {
        engine = new Engine();
        // The single export every test begins with; listCompletedExports checks its caption "first
        // caption".
        outputHandle = registerCompletedExport(engine, "first caption");
    }

    /**
     * A finished output (the test clip) is registered here the way the export job's continuation
     * does, without running an export: the output file allocated in the registry's directory,
     * then createCompleted and registerCompleted on the host worker under its registration.
     */
    static String registerCompletedExport(Engine engine, String caption) throws Exception {
        // The registry and the outputs map both belong to pickerHost, so the handle allocated
        // below and the registered export refer to the same store.
        AssetStore store = engine.activity.pickerHost;
        CompletedExportRegistry registry = store.registry;
        // allocateExportOutput takes no arguments and returns a handle; store.outputs maps that
        // handle to the File the export content must be written to.
        String outputId = (String) engine.call("host", "allocateExportOutput", null).map().get("outputHandle");
        File file = (File) store.outputs.get(outputId);
        // The clip bytes must be in place before registration: the listing reports byteCount as
        // the clip's length, and changedExportIsNeitherListedNorShared shows that a file altered
        // after registration is dropped.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SourceJobsTest.MP4);
        }
        AtomicBoolean done = new AtomicBoolean();
        // The first lambda does nothing; the second receives the job's registration and runs on
        // the host worker, so the calling thread has to poll done rather than read a result.
        store.jobs.submit(() -> Unit.INSTANCE, registration -> {
            // 640x360 is what the listing reports as width, and readCompletedExportThumbnail
            // scales it to 128x72 inside a 128x128 box.
            ExportRequest completed = registry.createCompleted(outputId, file, "job1", "p1", 1L, 640, 360, 2000000L,
                    System.currentTimeMillis(), caption);
            registry.registerCompleted(completed, new ActionThunk(0, registration));
            done.set(true);
            return Unit.INSTANCE;
        });
        // Polls at most 2000 times with a 5 ms sleep each, about 10 s, before the assertion fails
        // because the continuation never ran.
        for (int i = 0; i < 2000 && !done.get(); i++) {
            Thread.sleep(5);
        }
        assertTrue("registered", done.get());
        return outputId;
    }

    /**
     * Makes the package manager resolve an ACTION_SEND intent of type video/mp4 to the given
     * activity, which is marked exported and enabled so it counts as launchable.
     */
    private static void installShareTarget(String packageName, String className) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.exported = true;
        activity.enabled = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        activity.applicationInfo.enabled = true;
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = activity;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), info);
    }

    /** The device's share app is in the catalog and is listed; an unlisted app is left to the chooser. */
    @Test
    public void listDistributionTargetsThenShareToTheListedApp() throws Exception {
        // This app resolves the send intent but is not in the catalog, so the list still holds
        // only the chooser entry and the one catalog app.
        installShareTarget("org.example.unlisted", "org.example.unlisted.Share");
        List targets = (List) engine.call("host", "listDistributionTargets", null).map().get("targets");
        assertEquals(2, targets.size());
        assertEquals("system", ((Map) targets.get(0)).get("targetId"));
        assertEquals("systemChooser", ((Map) targets.get(0)).get("kind"));
        Map app = (Map) targets.get(1);
        assertEquals("whatsapp", app.get("canonicalId"));
        assertEquals("androidSend", app.get("route"));
        Map shared = engine.call("host", "shareCompletedExport", Engine.map("operationId", "op1", "outputHandle", outputHandle,
                "targetId", app.get("targetId"), "caption", "look")).map();
        assertEquals("launched", shared.get("status"));
        // getNextStartedActivity removes the intent from the queue; a listed target is launched
        // directly at DeviceHost.SHARE_APP rather than through a chooser.
        Intent send = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals(DeviceHost.SHARE_APP, send.getComponent());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI ends in the output handle, so the receiving app sees a content URI named
        // by handle, never the file path.
        assertTrue(stream.toString(), stream.toString().endsWith("/" + outputHandle));
    }

    @Test
    public void shareCompletedExport() throws Exception {
        // targetId "system" selects the chooser entry that listDistributionTargets returns first.
        Map args = Engine.map("operationId", "op1", "outputHandle", outputHandle, "targetId", "system", "caption", "look");
        Map shared = engine.call("host", "shareCompletedExport", args).map();
        assertEquals("launched", shared.get("status"));
        // A launch only hands the file over, so the reply never claims that an upload happened.
        assertEquals(false, shared.get("uploadConfirmed"));
        Intent chooser = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; the caption travels in it as
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith("/" + outputHandle));
        // The shared URI is served by CompletedExportProvider with the export's name and size.
        try (Cursor cursor = engine.activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the handle plus ".mp4", and the size equals the bytes written in
            // registerCompletedExport.
            assertEquals(outputHandle + ".mp4", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(SourceJobsTest.MP4.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** The device's MediaStore: rows in memory, each row's bytes in a file. */
    public static final class FakeMediaStore extends android.content.ContentProvider {
        /**
         * Rows keyed by row URI in insertion order; ids come from rows.size() + 1, so the first
         * insert into an empty store gets id 1.
         */
        final Map<Uri, android.content.ContentValues> rows = new java.util.LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            Uri row = android.content.ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, new android.content.ContentValues(values));
            return row;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Merges the new values into the stored row, so a later IS_PENDING change replaces the
            // value given at insert.
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri) != null ? 1 : 0;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Each row's bytes live in a cache file named "media-" plus the row id, opened with
            // the mode the resolver asked for.
            return android.os.ParcelFileDescriptor.open(file(uri), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports video/mp4, whatever URI is asked for.
            return "video/mp4";
        }
    }

    @Test
    public void saveCompletedExportToGallery() throws Exception {
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The row the first insert produces, since the store starts empty and the first id is 1.
        Uri row = Uri.parse("content://media/external_primary/video/media/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow resolver sends whatever the save writes to this row into written, so the
        // copied bytes can be compared with the clip.
        shadowOf(engine.activity.getContentResolver()).registerOutputStream(row, written);
        Map saved = engine.call("host", "saveCompletedExportToGallery", Engine.map("operationId", "op2", "outputHandle", outputHandle)).map();
        assertEquals("saved", saved.get("status"));
        assertEquals(row.toString(), saved.get("uri"));
        assertTrue(Arrays.equals(SourceJobsTest.MP4, written.toByteArray()));
        // IS_PENDING ends at 0, so the row is published once the copy has finished.
        assertEquals(Integer.valueOf(0), media.rows.get(row).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    @Test
    public void listCompletedExports() throws Exception {
        // before null asks for the first page; with one export and limit 5 there is no next page,
        // so nextCursor is null.
        Map page = engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map();
        List exports = (List) page.get("exports");
        assertEquals(1, exports.size());
        Map export = (Map) exports.get(0);
        assertEquals(outputHandle, export.get("outputHandle"));
        assertEquals("first caption", export.get("caption"));
        assertEquals(640, export.get("width"));
        assertEquals((long) SourceJobsTest.MP4.length, export.get("byteCount"));
        assertEquals(null, page.get("nextCursor"));
    }

    @Test
    public void setCompletedExportCaption() throws Exception {
        // The reply only reports the status; the new caption is checked through a fresh listing.
        Map updated = engine.call("host", "setCompletedExportCaption", Engine.map("outputHandle", outputHandle, "caption", "new")).map();
        assertEquals("updated", updated.get("status"));
        Map page = engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map();
        assertEquals("new", ((Map) ((List) page.get("exports")).get(0)).get("caption"));
    }

    @Test
    public void readCompletedExportThumbnail() throws Exception {
        // The 640x360 export fits a 128x128 box as 128 wide and 128 * 360 / 640 = 72 high.
        Map thumb = engine.call("host", "readCompletedExportThumbnail", Engine.map("requestId", "t1", "outputHandle", outputHandle,
                "maxWidth", 128, "maxHeight", 128)).map();
        assertEquals("image/jpeg", thumb.get("mimeType"));
        assertEquals(128, thumb.get("width"));
        assertEquals(72, thumb.get("height"));
        assertTrue(((byte[]) thumb.get("bytes")).length > 0);
    }

    @Test
    public void readAssetThumbnail() throws Exception {
        // Puts the test clip into the managed library and gets an asset handle, as EditorJobsTest
        // does in its setup.
        String asset = EditorJobsTest.restoreAsset(engine, "clip.mp4");
        Map thumb = engine.call("host", "readAssetThumbnail", Engine.map("requestId", "a1", "assetHandle", asset,
                "sourceTimeUs", 1000000, "maxWidth", 128, "maxHeight", 128)).map();
        assertEquals(asset, thumb.get("assetHandle"));
        assertEquals("closestSync", thumb.get("selection"));
        assertEquals(72, thumb.get("height"));
        assertTrue(((byte[]) thumb.get("bytes")).length > 0);
    }

    @Test
    public void listCompletedExportsPagesByCursorAndChecksLimits() throws Exception {
        // A second export, registered with a null caption, so two rows exist and a limit of 1 must
        // page.
        registerCompletedExport(engine, null);
        Map first = engine.call("host", "listCompletedExports", Engine.map("limit", 1, "before", null)).map();
        assertEquals(1, ((List) first.get("exports")).size());
        String cursor = (String) first.get("nextCursor");
        assertNotNull(cursor);
        Map second = engine.call("host", "listCompletedExports", Engine.map("limit", 1, "before", cursor)).map();
        assertEquals(1, ((List) second.get("exports")).size());
        // The returned cursor is not the handle of the export that the second page returns.
        assertTrue(!cursor.equals(((Map) ((List) second.get("exports")).get(0)).get("outputHandle")));
        assertEquals(null, second.get("nextCursor"));
        // Limits 0 and 41 are rejected, while 1 and 5 are accepted in the calls above.
        assertEquals("invalid_argument", engine.call("host", "listCompletedExports", Engine.map("limit", 0, "before", null)).code);
        assertEquals("invalid_argument", engine.call("host", "listCompletedExports", Engine.map("limit", 41, "before", null)).code);
        // A cursor that names no registered export is rejected, not treated as the end of the
        // list.
        assertEquals("invalid_argument", engine.call("host", "listCompletedExports",
                Engine.map("limit", 5, "before", "output-" + UUID.randomUUID())).code);
    }

    @Test
    public void shareReplaysOperationIdsAndRejectsConflictsLongCaptionsAndUnknownTargets() throws Exception {
        // No caption key, so the replay below must match on exactly these arguments.
        Map args = Engine.map("operationId", "op1", "outputHandle", outputHandle, "targetId", "system");
        Map shared = engine.call("host", "shareCompletedExport", args).map();
        assertNotNull(shadowOf(engine.activity).getNextStartedActivity());
        // The same operationId with identical arguments returns the earlier reply map unchanged
        // and starts no second activity.
        assertEquals(shared, engine.call("host", "shareCompletedExport", args).map());
        assertEquals(null, shadowOf(engine.activity).getNextStartedActivity());
        // Reusing op1 with a different argument set (a caption added) is a conflict, not a replay.
        assertEquals("operation_conflict", engine.call("host", "shareCompletedExport",
                Engine.map("operationId", "op1", "outputHandle", outputHandle, "targetId", "system", "caption", "x")).code);
        // A caption of 2049 characters is rejected as invalid_argument before any target is looked
        // up.
        char[] longCaption = new char[2049];
        java.util.Arrays.fill(longCaption, 'a');
        assertEquals("invalid_argument", engine.call("host", "shareCompletedExport", Engine.map("operationId", "op2",
                "outputHandle", outputHandle, "targetId", "system", "caption", new String(longCaption))).code);
        assertEquals("target_unavailable", engine.call("host", "shareCompletedExport",
                Engine.map("operationId", "op3", "outputHandle", outputHandle, "targetId", UUID.randomUUID().toString())).code);
        // An output handle that was never registered as completed is refused with
        // output_not_completed.
        assertEquals("output_not_completed", engine.call("host", "shareCompletedExport",
                Engine.map("operationId", "op4", "outputHandle", "output-" + UUID.randomUUID(), "targetId", "system")).code);
    }

    @Test
    public void changedExportIsNeitherListedNorShared() throws Exception {
        // The registry keeps each export as "<handle>.mp4" in its directory.
        File file = new File(engine.activity.pickerHost.registry.directory, outputHandle + ".mp4");
        // Opened in append mode, so the file grows by one byte and no longer matches what was
        // registered.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write('!');
        }
        Map page = engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map();
        assertEquals(0, ((List) page.get("exports")).size());
        assertEquals("output_unavailable", engine.call("host", "shareCompletedExport",
                Engine.map("operationId", "op1", "outputHandle", outputHandle, "targetId", "system")).code);
    }

    @Test
    public void thumbnailsCheckBoundsRangeAndHandles() throws Exception {
        // maxWidth 31 is rejected while 128 is accepted elsewhere.
        assertEquals("invalid_argument", engine.call("host", "readCompletedExportThumbnail", Engine.map("requestId", "t1",
                "outputHandle", outputHandle, "maxWidth", 31, "maxHeight", 128)).code);
        String asset = EditorJobsTest.restoreAsset(engine, "clip.mp4");
        // 3,000,000 µs lies past the clip's 2,000,000 µs duration.
        assertEquals("invalid_argument", engine.call("host", "readAssetThumbnail", Engine.map("requestId", "a1",
                "assetHandle", asset, "sourceTimeUs", 3000000, "maxWidth", 128, "maxHeight", 128)).code);
        assertEquals("invalid_asset_handle", engine.call("host", "readAssetThumbnail", Engine.map("requestId", "a2",
                "assetHandle", "asset-unknown", "sourceTimeUs", 0, "maxWidth", 128, "maxHeight", 128)).code);
    }

    @Test
    public void galleryBeforeAndroid10AsksForStoragePermissionOnce() throws Exception {
        // SDK_INT is a static field, so it is saved here and restored in finally to keep later
        // tests on the runner's SDK.
        int sdk = Build.VERSION.SDK_INT;
        // 28 predates Android 10, where the save asks for WRITE_EXTERNAL_STORAGE first.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Robolectric.setupContentProvider(FakeMediaStore.class, "media");
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            Engine.Reply denied = new Engine.Reply();
            // Called straight on the channel with an unanswered Reply so the test can see it stay
            // pending while the permission request is open.
            engine.host.methodChannels.get(Engine.PREFIX + "host").onMethodCall(new FrameSizeController("saveCompletedExportToGallery",
                    Engine.map("operationId", "op1", "outputHandle", outputHandle)), denied);
            assertTrue(!denied.done);
            // A second save while the request waits is busy.
            assertEquals("busy", engine.call("host", "saveCompletedExportToGallery",
                    Engine.map("operationId", "op2", "outputHandle", outputHandle)).code);
            // -1 is PackageManager.PERMISSION_DENIED; answering the request denied completes the
            // pending save with permission_denied.
            engine.activity.onRequestPermissionsResult(engine.activity.storageRequestCode, new String[]{permission}, new int[]{-1});
            assertEquals("permission_denied", denied.code);

            // With the permission granted, a new save runs to completion without asking again.
            shadowOf(engine.activity.getApplication()).grantPermissions(permission);
            Map saved = engine.call("host", "saveCompletedExportToGallery", Engine.map("operationId", "op3", "outputHandle", outputHandle)).map();
            assertEquals("saved", saved.get("status"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void clearedCaptionIsListedAsNone() throws Exception {
        // A null caption clears the stored caption and is still reported as an update.
        Map cleared = engine.call("host", "setCompletedExportCaption", Engine.map("outputHandle", outputHandle, "caption", null)).map();
        assertEquals("updated", cleared.get("status"));
        Map page = engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map();
        Map export = (Map) ((List) page.get("exports")).get(0);
        // The listing keeps the caption key with a null value rather than leaving the key out.
        assertTrue(export.containsKey("caption"));
        assertEquals(null, export.get("caption"));
    }
}
