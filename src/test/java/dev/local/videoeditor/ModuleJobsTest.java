/*
 * Exercises the module jobs on the modules method channel and its module_progress event channel
 * through Engine, as MainActivity serves them. ModuleManager keeps its state in static fields, so
 * freshProcess clears them before and after every test; some tests also call it midway so the next
 * call reads files and preferences as a new start would. Archives are built in the test from the
 * files under src/main/module-src. Downloads go to a loopback HttpServer whose origin serve
 * publishes in a system property. Its /stall paths hold a response open until the release latch
 * opens, so cancellation, busy state and activity destruction can be tested while a job runs.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.ModuleManager;

/** The module jobs on dev.local.videoeditor/modules, run through MainActivity's channel. */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest {
    /**
     * Runtime id sent with every apply, rollback and withdrawal entry; applyRefusesWhatDoesNotFit
     * shows another id is refused with runtime_unsupported.
     */
    static final String RUNTIME = "android-chaquopy17-py313-v1";
    /**
     * Version that getModuleStatus reports as active on a fresh start, before anything is applied
     * or activated.
     */
    static final String BUNDLED = "2000.01.01";

    Engine engine;

    /** Each test is a fresh process for the module host, whose state is static. */
    @Before
    @After
    public void freshProcess() {
        // With these reset, the next module call finds the host as a new start would, which the
        // pending and withdrawal tests rely on after writing to disk.
        ModuleManager.bootstrapped = false;
        ModuleManager.supported = false;
        ModuleManager.activeState = null;
        ModuleManager.pendingModule = null;
        ModuleManager.activationError = null;
        // The job counter is reset too, so a job left from an earlier test is not counted in this
        // one.
        ModuleManager.busyCount.set(0);
        // serve sets this origin; clearing it keeps one test's server address from carrying into
        // the next.
        System.clearProperty("videoeditor.moduleDownloadOrigin");
    }

    /** A module archive like the bundled one, of VERSION, written to FILE; returns {sha256, size}. */
    static Object[] bundle(File file, String version) throws Exception {
        // The archive is built in memory first so the returned hash and size are those of exactly
        // the bytes written to FILE.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"__main__.py", "yt_dlp/__init__.py", "yt_dlp/version.py"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Only version.py is generated, holding the given version; the other two entries
                // are copied unchanged, so two archives differ only in that version string.
                byte[] text = name.endsWith("version.py")
                    ? ("__version__ = \"" + version + "\"\n").getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(new File("src/main/module-src", name).toPath());
                zip.write(text);
                zip.closeEntry();
            }
        }
        // Creates the staging or versions directory that the archive goes into.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        // The size is an Integer and is passed that way in the apply arguments and in
        // pending.json.
        return new Object[] {sha256(bytes.toByteArray()), bytes.size()};
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, a negative byte such as -1 printing
        // as ff, so the result is always 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    File staging(String name) {
        // Candidates are expected under modules/staging in the app's files directory; a path
        // elsewhere is refused, as applyRefusesWhatDoesNotFit shows.
        return new File(engine.activity.getFilesDir(), "modules/staging/" + name + "/yt-dlp");
    }

    /** Stages a bundle of VERSION and applies it; returns the reply. */
    Engine.Reply apply(String version) throws Exception {
        // Each version gets its own directory, so 2000.02.01 gives module-update-20000201 and a
        // later apply does not overwrite an earlier staged file.
        File file = staging("module-update-" + version.replace(".", ""));
        Object[] b = bundle(file, version);
        // The declared sha256 and size are the ones bundle returned, so the integrity checks pass
        // unless a test changes them.
        return engine.call("modules", "applyModuleUpdate", Engine.map("path", file.getPath(), "version", version,
            "runtimeId", RUNTIME, "sha256", b[0], "size", b[1]));
    }

    Engine.Reply rollback(long sequence, Map status, long expiresInMs) throws Exception {
        // The pattern writes Z as a literal, so the zone must be UTC for the text to be a true UTC
        // time; a negative expiresInMs gives a time already past.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Source fields name the current active module and target fields the previous one, both
        // taken from a status map as returned by getModuleStatus or applyModuleUpdate.
        return engine.call("modules", "rollbackModule", Engine.map("sequence", sequence,
            "expiresAt", format.format(new Date(System.currentTimeMillis() + expiresInMs)), "runtimeId", RUNTIME,
            "sourceVersion", status.get("activeVersion"), "sourceSha256", status.get("activeSha256"),
            "sourceSize", status.get("activeSize"), "targetVersion", status.get("previousVersion"),
            "targetSha256", status.get("previousSha256"), "targetSize", status.get("previousSize")));
    }

    /** Calls METHOD on the modules channel without waiting for the reply. */
    Engine.Reply begin(String method, Object arguments) {
        // Same handoff as Engine.call, but it returns at once so the test can act while the job
        // runs; the reply fills only when the main looper is idled, as await does.
        Engine.Reply reply = new Engine.Reply();
        engine.host.methodChannels.get(Engine.PREFIX + "modules")
            .onMethodCall(new unnamed.FrameSizeController(method, arguments), reply);
        return reply;
    }

    /** Idles the main looper until REPLY has come, as Engine.call does. */
    static void await(Engine.Reply reply) throws InterruptedException {
        // As in Engine.call, at least 30 seconds of idle-and-sleep rounds pass before the
        // assertion fails.
        for (int i = 0; i < 6000 && !reply.done; i++) {
            Engine.idle();
            Thread.sleep(5);
        }
        assertTrue("answered", reply.done);
    }

    /**
     * Also called with its result ignored, as the first module call before applying or rolling
     * back.
     */
    Map status() throws Exception {
        return engine.call("modules", "getModuleStatus", null).map();
    }

    /**
     * Applying a staged archive makes its version active and moves the bundled one to previous; a
     * later resolve reports the applied version, so jobs use the new module at once.
     */
    @Test
    public void applyUpdateFromStagedBundle() throws Exception {
        engine = new Engine();
        assertEquals(BUNDLED, status().get("activeVersion"));
        Map status = apply("2000.02.01").map();
        assertEquals("2000.02.01", status.get("activeVersion"));
        assertEquals(BUNDLED, status.get("previousVersion"));
        assertEquals(true, status.get("activeUsable"));
        assertEquals(RUNTIME, status.get("runtimeId"));
        // The module now answers with the applied version.
        Map resolved = engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "r1", "payload", "{\"url\":\"https://media.example/a.mp4\"}")).map();
        assertEquals("2000.02.01", resolved.get("moduleVersion"));
    }

    /**
     * Rollback with sequence 1 swaps active and previous, so the bundled module is active again
     * and its hash equals the previous hash reported after the apply.
     */
    @Test
    public void rollbackToPreviousModule() throws Exception {
        engine = new Engine();
        status();
        Map applied = apply("2000.02.01").map();
        Map status = rollback(1, applied, 3600_000L).map();
        assertEquals(BUNDLED, status.get("activeVersion"));
        assertEquals("2000.02.01", status.get("previousVersion"));
        assertEquals(status.get("activeSha256"), applied.get("previousSha256"));
    }

    @Test
    public void fetchUpdateCandidateOverWifi() throws Exception {
        engine = new Engine();
        // 100000 bytes counting up and wrapping at 256 through the byte cast, so a chunk written
        // in the wrong place fails the array comparison.
        byte[] body = new byte[100_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = serve(body);
        try {
            // Listening starts before the call so progress events sent during the download are
            // collected.
            List<Object> events = engine.listen("module_progress");
            Map reply = engine.call("modules", "downloadModuleUpdate", Engine.map("url",
                System.getProperty("videoeditor.moduleDownloadOrigin") + "/yt-dlp", "size", body.length,
                "timeoutMs", 10_000)).map();
            // bytesReceived comes back as a Long, so the int length is widened for equals to
            // match.
            assertEquals((long) body.length, reply.get("bytesReceived"));
            File file = new File((String) reply.get("path"));
            // Canonical paths plus a trailing separator, so the file must lie inside
            // modules/staging rather than merely share its name as a prefix.
            assertTrue(file.getCanonicalPath().startsWith(
                new File(engine.activity.getFilesDir(), "modules/staging").getCanonicalPath() + File.separator));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            // Delivers progress events still posted to the main looper before the list is read.
            Engine.idle();
            synchronized (events) {
                assertFalse(events.isEmpty());
                // The last event must report the whole body, so progress is sent up to completion.
                Map last = (Map) events.get(events.size() - 1);
                assertEquals("progress", last.get("type"));
                assertEquals((long) body.length, last.get("bytesReceived"));
            }
        } finally {
            // Nothing stalls in this test; counting down an already open latch does nothing, so
            // this only matters where a handler is waiting.
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * A module named in pending.json is reported as pending at start while the bundled module
     * stays active, and it becomes active only after the next job.
     */
    @Test
    public void pendingModuleActivatesAfterNextJob() throws Exception {
        engine = new Engine();
        File modules = new File(engine.activity.getFilesDir(), "modules");
        writePending("2000.03.01", null, false);
        Map status = status();
        assertEquals("pending", status.get("activationState"));
        assertEquals("2000.03.01", status.get("pendingVersion"));
        assertEquals(BUNDLED, status.get("activeVersion"));
        // The pending module becomes active once the next module job has run.
        engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "r1", "payload", "{\"url\":\"https://media.example/a.mp4\"}")).map();
        // Activation finishes off the test thread, so this polls the static pendingModule for up
        // to 2000 rounds of 5 ms, about 10 seconds.
        for (int i = 0; i < 2000 && ModuleManager.pendingModule != null; i++) {
            Thread.sleep(5);
        }
        status = status();
        assertEquals("complete", status.get("activationState"));
        assertEquals("2000.03.01", status.get("activeVersion"));
        assertEquals(BUNDLED, status.get("previousVersion"));
        assertEquals(null, status.get("lastActivationError"));
        // The pending file is removed once activation succeeds.
        assertFalse(new File(modules, "pending.json").exists());
    }

    /** Stores a module of VERSION in versions/ and names it in pending.json, built from SOURCE (default the bundled). */
    void writePending(String version, String source, boolean wrongPath) throws Exception {
        // The module is built under versions/built and then renamed into versions/VERSION-HASH,
        // because that directory name needs the hash that building gives.
        File modules = new File(engine.activity.getFilesDir(), "modules");
        JSONObject metadata = new JSONObject(new String(Files.readAllBytes(
            new File("src/main/assets/module-metadata.json").toPath()), StandardCharsets.UTF_8));
        File built = new File(modules, "versions/built/yt-dlp");
        Object[] pending = bundle(built, version);
        File stored = new File(modules, "versions/" + version + "-" + pending[0] + "/yt-dlp");
        stored.getParentFile().mkdirs();
        assertTrue(built.renameTo(stored));
        // With wrongPath the artifact names versions/built, which the rename has just emptied, so
        // the recorded path has no file.
        JSONObject artifact = new JSONObject().put("version", version).put("sha256", pending[0])
            .put("size", pending[1]).put("path", wrongPath ? built.getPath() : stored.getCanonicalPath());
        // sourceHash defaults to the sha256 in the bundled metadata asset; any other value makes
        // the pending entry stale.
        Files.write(new File(modules, "pending.json").toPath(), new JSONObject().put("schemaVersion", 1)
            .put("module", artifact).put("sourceHash", source != null ? source : metadata.getString("sha256"))
            .toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pendingModuleIsDroppedWhenStaleOlderOrMisplaced() throws Exception {
        engine = new Engine();
        // Each case gives a version, a sourceHash (null means the bundled hash), a non-empty
        // marker for the wrong path, and the expected lastActivationError; a foreign source hash
        // or a version older than BUNDLED gives stale_pending, and a missing file gives
        // artifact_integrity_failed.
        String[][] cases = {{"2000.03.01", sha256(new byte[1]), "", "stale_pending"},
            {"1999.12.31", null, "", "stale_pending"}, {"2000.03.01", null, "wrong", "artifact_integrity_failed"}};
        for (String[] c : cases) {
            writePending(c[0], c[1], !c[2].isEmpty());
            // Reset after writing, so the next status call reads pending.json as at a new start.
            freshProcess();
            Map status = status();
            // In every case activation ends as complete with the bundled module still active and
            // pending.json deleted; the reason is kept only in lastActivationError.
            assertEquals(c[0], "complete", status.get("activationState"));
            assertEquals(c[0], c[3], status.get("lastActivationError"));
            assertEquals(BUNDLED, status.get("activeVersion"));
            assertFalse(new File(engine.activity.getFilesDir(), "modules/pending.json").exists());
        }
    }

    @Test
    public void resolveThroughPythonModule() throws Exception {
        engine = new Engine();
        // The title is the last path segment, decoded and without its extension, so My%20Clip.mp4
        // gives My Clip with ext mp4, while mediaUrl keeps the encoded URL.
        Map resolved = engine.call("modules", "resolveModuleRequest", Engine.map("requestId", "req-1",
            "payload", "{\"url\":\"https://media.example/videos/My%20Clip.mp4\"}")).map();
        assertEquals("My Clip", resolved.get("title"));
        assertEquals("https://media.example/videos/My%20Clip.mp4", resolved.get("mediaUrl"));
        assertEquals("mp4", resolved.get("ext"));
        assertEquals(BUNDLED, resolved.get("moduleVersion"));
        // A success reply carries the result fields alone, with no ok flag.
        assertFalse(resolved.containsKey("ok"));
    }

    /**
     * Each refused call changes one argument of an otherwise valid apply, and none of them alters
     * the module state.
     */
    @Test
    public void applyRefusesWhatDoesNotFit() throws Exception {
        engine = new Engine();
        status();
        File file = staging("module-update-rules");
        Object[] b = bundle(file, "2000.02.01");
        Map<String, Object> args = Engine.map("path", file.getPath(), "version", "2000.02.01", "runtimeId", RUNTIME,
            "sha256", b[0], "size", b[1]);
        Map<String, Object> extra = new java.util.LinkedHashMap<>(args);
        // An argument the method does not take makes the whole call invalid_arguments.
        extra.put("url", "https://example.org/yt-dlp");
        assertEquals("invalid_arguments", engine.call("modules", "applyModuleUpdate", extra).code);
        Map<String, Object> other = new java.util.LinkedHashMap<>(args);
        other.put("runtimeId", "android-chaquopy16-py312-v1");
        assertEquals("runtime_unsupported", engine.call("modules", "applyModuleUpdate", other).code);
        other = new java.util.LinkedHashMap<>(args);
        // Older than BUNDLED, which is active, so the version would go backwards.
        other.put("version", "1999.12.31");
        assertEquals("version_regression", engine.call("modules", "applyModuleUpdate", other).code);
        // The bundled version again, under another hash.
        other.put("version", BUNDLED);
        assertEquals("artifact_integrity_failed", engine.call("modules", "applyModuleUpdate", other).code);
        other = new java.util.LinkedHashMap<>(args);
        other.put("sha256", sha256(new byte[1]));
        assertEquals("artifact_integrity_failed", engine.call("modules", "applyModuleUpdate", other).code);
        // The archive names another version than the one declared.
        other = new java.util.LinkedHashMap<>(args);
        other.put("version", "2000.04.01");
        // 2000.04.01 is newer than BUNDLED, so it passes the regression check and fails only on
        // what version.py inside the archive says.
        assertEquals("archive_unsupported", engine.call("modules", "applyModuleUpdate", other).code);
        File outside = new File(engine.activity.getFilesDir(), "elsewhere/yt-dlp");
        bundle(outside, "2000.02.01");
        other = new java.util.LinkedHashMap<>(args);
        other.put("path", outside.getPath());
        // The archive itself is valid but lies outside modules/staging.
        assertEquals("invalid_candidate_path", engine.call("modules", "applyModuleUpdate", other).code);
        // Going up two levels from the staged file and back into module-update-rules names a
        // missing file inside staging, which is refused the same way.
        other.put("path", file.getPath() + "/../../module-update-rules/yt-dlp.missing");
        assertEquals("invalid_candidate_path", engine.call("modules", "applyModuleUpdate", other).code);
        Map status = status();
        assertEquals(BUNDLED, status.get("activeVersion"));
        // No previous version shows that none of the refused applies took effect.
        assertEquals(null, status.get("previousVersion"));
        assertEquals(0, status.get("busyJobs"));
    }

    /**
     * Sequence numbers must rise past the last accepted rollback: after 5 is accepted, 5 and 4 are
     * replays, while 6, refused once as unavailable, is still accepted later, so refusals use up
     * no number.
     */
    @Test
    public void rollbackNeedsFreshUnseenControl() throws Exception {
        engine = new Engine();
        // A fresh start has no previous module to roll back to.
        assertEquals("rollback_unavailable", rollback(1, status(), 3600_000L).code);
        Map applied = apply("2000.02.01").map();
        assertEquals("control_expired", rollback(1, applied, -1000L).code);
        // Eight days ahead is refused too, so an expiry too far in the future counts as expired,
        // while one hour ahead is accepted.
        assertEquals("control_expired", rollback(1, applied, 8L * 24 * 3600_000L).code);
        Map<String, Object> stale = new java.util.LinkedHashMap<>(applied);
        // A source hash that no longer matches the active module makes the control inapplicable.
        stale.put("activeSha256", applied.get("previousSha256"));
        assertEquals("rollback_unavailable", rollback(1, stale, 3600_000L).code);
        rollback(5, applied, 3600_000L).map();
        // Back on the bundled module, the newer one is no rollback target.
        assertEquals("rollback_unavailable", rollback(6, status(), 3600_000L).code);
        Map again = apply("2000.03.01").map();
        // Applying 2000.03.01 leaves the bundled module as previous, so this control is otherwise
        // valid and is refused only for its sequence.
        assertEquals("control_replay", rollback(5, again, 3600_000L).code);
        assertEquals("control_replay", rollback(4, again, 3600_000L).code);
        assertEquals(BUNDLED, rollback(6, again, 3600_000L).map().get("activeVersion"));
    }

    @Test
    public void downloadNeedsWifiAllowedOriginAndExactSize() throws Exception {
        engine = new Engine();
        // The served body is 1000 bytes, the size most calls below declare.
        HttpServer server = serve(new byte[1000]);
        try {
            String origin = System.getProperty("videoeditor.moduleDownloadOrigin");
            assertEquals("invalid_arguments", engine.call("modules", "downloadModuleUpdate",
                Engine.map("url", "https://example.org/yt-dlp", "size", 1000, "timeoutMs", 10_000)).code);
            // A declared size of 0 is invalid.
            assertEquals("invalid_arguments", engine.call("modules", "downloadModuleUpdate",
                Engine.map("url", origin + "/yt-dlp", "size", 0, "timeoutMs", 10_000)).code);
            // 999 declared against 1000 served is a mismatch even though more bytes came than
            // expected.
            assertEquals("artifact_size_mismatch", engine.call("modules", "downloadModuleUpdate",
                Engine.map("url", origin + "/yt-dlp", "size", 999, "timeoutMs", 10_000)).code);
            // /short sends a 10-byte body, so the count falls short of the declared 1000.
            assertEquals("artifact_size_mismatch", engine.call("modules", "downloadModuleUpdate",
                Engine.map("url", origin + "/short", "size", 1000, "timeoutMs", 10_000)).code);
            // Cancelling a path with no download running answers false.
            assertEquals(false, engine.call("modules", "cancelModuleDownload", Engine.map("path", "x")).value);
            // A download stalled after its first bytes is cancelled by the path its progress named.
            List<Object> events = engine.listen("module_progress");
            Engine.Reply stalled = begin("downloadModuleUpdate",
                Engine.map("url", origin + "/stall", "size", 1000, "timeoutMs", 10_000));
            // Polls up to 2000 rounds of 5 ms for the first progress event, sent once the stalled
            // response has delivered its first 100 bytes.
            for (int i = 0; i < 2000 && events.isEmpty(); i++) {
                Engine.idle();
                Thread.sleep(5);
            }
            // The candidate's path is known only from the progress event, and cancellation is
            // keyed by that path.
            String path = (String) ((Map) events.get(0)).get("path");
            assertEquals(true, engine.call("modules", "cancelModuleDownload", Engine.map("path", path)).value);
            await(stalled);
            assertEquals("cancelled", stalled.code);
            // The partly written candidate is deleted on cancel.
            assertFalse(new File(path).exists());
            // Opens the latch so the server handler can return.
            release.countDown();
            // Off Wi-Fi, nothing is downloaded.
            cellular();
            assertEquals("network_unavailable", engine.call("modules", "downloadModuleUpdate",
                Engine.map("url", origin + "/yt-dlp", "size", 1000, "timeoutMs", 10_000)).code);
            // Failed downloads leave no candidate behind.
            for (File owner : new File(engine.activity.getFilesDir(), "modules/staging").listFiles()) {
                for (File update : owner.listFiles()) {
                    assertFalse(update.getPath(), update.getName().startsWith("module-update-"));
                }
            }
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void resolveRefusesBadRequestsAndWithdrawnModule() throws Exception {
        engine = new Engine();
        // A URL the module does not handle gives unsupported_url; a payload passed as a map
        // instead of JSON text, or as a JSON array, gives invalid_arguments.
        assertEquals("unsupported_url", engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "a", "payload", "{\"url\":\"https://www.example.org/page\"}")).code);
        assertEquals("invalid_arguments", engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "b", "payload", Engine.map("url", "https://media.example/a.mp4"))).code);
        assertEquals("invalid_arguments", engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "c", "payload", "[]")).code);
        // Request a has already ended, so there is nothing to cancel.
        assertEquals(false, engine.call("modules", "cancelModuleRequest", Engine.map("requestId", "a")).value);

        // A withdrawn module is not used after the next start.
        JSONObject metadata = new JSONObject(new String(Files.readAllBytes(
            new File("src/main/assets/module-metadata.json").toPath()), StandardCharsets.UTF_8));
        // The withdrawal entry matches the bundled module by version, hash, size and runtime id;
        // commit writes it synchronously, before freshProcess, so the next start reads it.
        engine.activity.getSharedPreferences("module-controls", 0).edit().putString("withdrawals",
            new org.json.JSONArray().put(new JSONObject().put("version", BUNDLED)
                .put("sha256", metadata.getString("sha256")).put("size", metadata.getLong("sizeBytes"))
                .put("runtimeId", RUNTIME)).toString()).commit();
        freshProcess();
        Map status = status();
        // Withdrawal leaves the module active but unusable, so its jobs are refused with
        // module_withdrawn.
        assertEquals(true, status.get("activeWithdrawn"));
        assertEquals(false, status.get("activeUsable"));
        assertEquals("module_withdrawn", engine.call("modules", "resolveModuleRequest",
            Engine.map("requestId", "d", "payload", "{\"url\":\"https://media.example/a.mp4\"}")).code);
    }

    @Test
    public void resolveDownloadsIntoOutputAndIsCancelledOrBusy() throws Exception {
        engine = new Engine();
        // Every byte is 7, so the file comparison and hash cover the whole 1000 bytes.
        byte[] body = new byte[1000];
        java.util.Arrays.fill(body, (byte) 7);
        HttpServer server = serve(body);
        try {
            String origin = System.getProperty("videoeditor.moduleDownloadOrigin");
            File output = new File(engine.activity.getFilesDir(), "clip.bin");
            // With outputPath and maxBytes the resolve downloads into that file and reports its
            // byte count and sha256.
            Map resolved = engine.call("modules", "resolveModuleRequest", Engine.map("requestId", "d1", "payload",
                new JSONObject().put("url", origin + "/clip.mp4").put("outputPath", output.getPath())
                    .put("maxBytes", 1000).toString())).map();
            assertEquals(1000, resolved.get("byteCount"));
            assertEquals(sha256(body), resolved.get("sha256"));
            assertArrayEquals(body, Files.readAllBytes(output.toPath()));
            // A 999-byte limit against the 1000-byte body fails with artifact_size_mismatch.
            assertEquals("artifact_size_mismatch", engine.call("modules", "resolveModuleRequest", Engine.map(
                "requestId", "d2", "payload", new JSONObject().put("url", origin + "/clip.mp4")
                    .put("outputPath", output.getPath()).put("maxBytes", 999).toString())).code);

            Engine.Reply stalled = begin("resolveModuleRequest", Engine.map("requestId", "d3", "payload",
                new JSONObject().put("url", origin + "/stall.mp4").put("outputPath", output.getPath()).toString()));
            // Waits on the server side until the stalled response has sent its first bytes, so job
            // d3 is certainly running.
            assertTrue(stalledReached.await(10, java.util.concurrent.TimeUnit.SECONDS));
            // Only one job runs at a time, so d4 is refused with runtime_busy and busyJobs stays
            // at 1.
            assertEquals("runtime_busy", engine.call("modules", "resolveModuleRequest",
                Engine.map("requestId", "d4", "payload", "{\"url\":\"https://media.example/a.mp4\"}")).code);
            assertEquals(1, status().get("busyJobs"));
            // d4 never ran, so it cannot be cancelled, while the running d3 can.
            assertEquals(false, engine.call("modules", "cancelModuleRequest", Engine.map("requestId", "d4")).value);
            assertEquals(true, engine.call("modules", "cancelModuleRequest", Engine.map("requestId", "d3")).value);
            // The handler is let go only after the cancel, and the reply still reports cancelled.
            release.countDown();
            await(stalled);
            assertEquals("cancelled", stalled.code);
            // Ending the cancelled job brings the count back to 0.
            assertEquals(0, status().get("busyJobs"));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void closingActivityEndsModuleJobs() throws Exception {
        engine = new Engine();
        HttpServer server = serve(new byte[1000]);
        try {
            Engine.Reply stalled = begin("resolveModuleRequest", Engine.map("requestId", "d1", "payload",
                new JSONObject().put("url", System.getProperty("videoeditor.moduleDownloadOrigin") + "/stall.mp4")
                    .put("outputPath", new File(engine.activity.getFilesDir(), "clip.bin").getPath()).toString()));
            assertTrue(stalledReached.await(10, java.util.concurrent.TimeUnit.SECONDS));
            // Takes the activity through pause, stop and destroy while the job waits on the
            // server.
            engine.controller.pause().stop().destroy();
            release.countDown();
            await(stalled);
            assertEquals("cancelled", stalled.code);
            // After destroy, even a status call is answered with cancelled.
            assertEquals("cancelled", engine.call("modules", "getModuleStatus", null).code);
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /** Lets a stalled response go on. */
    final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
    /**
     * Counted down by the handler once a /stall response has sent its first 100 bytes; like
     * release, it belongs to the test instance, and JUnit makes a new instance for each test.
     */
    final java.util.concurrent.CountDownLatch stalledReached = new java.util.concurrent.CountDownLatch(1);

    HttpServer serve(byte[] body) throws Exception {
        // Port 0 picks a free loopback port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /short sends 10 bytes whatever the body, and its declared content length is 10 as
            // well.
            byte[] data = path.equals("/short") ? new byte[10] : body;
            exchange.sendResponseHeaders(200, data.length);
            // Paths starting with /stall send the first 100 bytes, flush so the client sees them,
            // signal stalledReached, and wait up to 10 seconds for release.
            if (path.startsWith("/stall")) {
                exchange.getResponseBody().write(data, 0, 100);
                exchange.getResponseBody().flush();
                stalledReached.countDown();
                try {
                    release.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException stopped) {
                    // Keeps the interrupt flag set on the server thread.
                    Thread.currentThread().interrupt();
                }
            }
            // A client that cancelled has closed the connection, so this write can fail; the error
            // is dropped and the exchange is still closed.
            try {
                exchange.getResponseBody().write(data);
            } catch (java.io.IOException closed) {
                // The client went away.
            }
            exchange.close();
        });
        server.start();
        // Tests read this property back to build URLs, and freshProcess clears it.
        System.setProperty("videoeditor.moduleDownloadOrigin", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Makes the device's active network a validated cellular one. */
    void cellular() {
        // The capabilities carry the cellular transport, not-VPN and validated, and replace those
        // of the active network, so downloads see a working network with no Wi-Fi transport.
        ConnectivityManager connectivity = engine.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
