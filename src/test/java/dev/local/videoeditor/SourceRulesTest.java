package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the source jobs rest on: argument checks, ledger replays, slots and state rules. */
@RunWith(RobolectricTestRunner.class)
public class SourceRulesTest {
    static final String ZEROS = "0000000000000000000000000000000000000000000000000000000000000000";

    static String code(Engine e, String method, Object arguments) throws InterruptedException {
        return e.call("host", method, arguments).code;
    }

    @Test
    public void downloadLedgerAndStaging() throws Exception {
        Engine e = new Engine();
        Map first = SourceJobsTest.stage(e);
        Map second = SourceJobsTest.stage(e);
        // Two staging slots at most.
        assertEquals("busy", code(e, "allocateSourceDownloadV2", Engine.map()));
        // A size mismatch fails the operation and frees its slot; a retry replays the failure and
        // other arguments under the same id conflict.
        Map<String, Object> wrongSize = SourceJobsTest.complete("op1", first.get("token"), 65);
        assertEquals("asset_content_mismatch", code(e, "completeSourceDownloadV2", wrongSize));
        assertEquals("asset_content_mismatch", code(e, "completeSourceDownloadV2", wrongSize));
        assertEquals("operation_conflict", code(e, "completeSourceDownloadV2", SourceJobsTest.complete("op1", second.get("token"), SourceJobsTest.MP4.length)));
        assertNull(code(e, "allocateSourceDownloadV2", Engine.map()));
        // A finished import replays its result.
        Map<String, Object> ok = SourceJobsTest.complete("op2", second.get("token"), SourceJobsTest.MP4.length);
        Map done = e.call("host", "completeSourceDownloadV2", ok).map();
        assertEquals(done, e.call("host", "completeSourceDownloadV2", ok).map());
        assertEquals("unknown", e.call("host", "cancelSourceImport", Engine.map("operationId", "nope")).map().get("status"));
        // Argument checks come before any ledger entry or staging use.
        Map<String, Object> badSha = SourceJobsTest.complete("op3", first.get("token"), SourceJobsTest.MP4.length);
        badSha.put("expectedSha256", ZEROS.toUpperCase().replace('0', 'A'));
        assertEquals("invalid_argument", code(e, "completeSourceDownloadV2", badSha));
        assertEquals("invalid_argument", code(e, "completeSourceDownloadV2", SourceJobsTest.complete("op4", first.get("token"), 0)));
        assertEquals("invalid_download_token", code(e, "completeSourceDownloadV2", SourceJobsTest.complete("op5", "download-import-x", SourceJobsTest.MP4.length)));
        assertEquals("invalid_argument", code(e, "allocateSourceDownloadV2", Engine.map("extra", 1)));
    }

    @Test
    public void pickerRules() throws Exception {
        Engine e = new Engine();
        assertEquals("invalid_argument", code(e, "chooseSourceVideoV2", Engine.map("operationId", "p0", "origin", "camera")));
        Engine.Reply pending = SourceJobsTest.start(e, "chooseSourceVideoV2", Engine.map("operationId", "p1", "origin", "files"));
        // One picker at a time; cancelling its operation answers the waiting caller.
        assertEquals("busy", code(e, "chooseSourceVideoV2", Engine.map("operationId", "p2", "origin", "files")));
        assertEquals("cancelled", e.call("host", "cancelSourceImport", Engine.map("operationId", "p1")).map().get("status"));
        assertEquals("cancelled", pending.code);
        // A picker the user cancels fails its operation, and a retry replays that.
        Engine.Reply again = SourceJobsTest.start(e, "chooseSourceVideoV2", Engine.map("operationId", "p3", "origin", "files"));
        e.result(null);
        assertEquals("cancelled", again.code);
        assertEquals("cancelled", code(e, "chooseSourceVideoV2", Engine.map("operationId", "p3", "origin", "files")));
    }

    @Test
    public void handlesAndPreviewIdentity() throws Exception {
        Engine e = new Engine();
        Map record = (Map) SourceJobsTest.download(e, "op1").get("record");
        String unknownPreview = "source-preview-00000000-0000-0000-0000-000000000000";
        assertEquals("invalid_source_handle", code(e, "releaseSourceHandle", Engine.map("sourceHandle", "bogus")));
        assertEquals("invalid_state", code(e, "closeSourcePreview", Engine.map("previewId", "x")));
        assertNull(code(e, "closeSourcePreview", Engine.map("previewId", unknownPreview)));
        assertEquals("invalid_state", code(e, "playSourcePreview", Engine.map("requestId", "r", "previewId", unknownPreview)));
        String sourceId = (String) record.get("sourceId");
        assertEquals("invalid_argument", code(e, "readSourceThumbnail", Engine.map("requestId", "r", "sourceId", sourceId,
                "sha256", ((String) record.get("sha256")).toUpperCase())));
        assertEquals("asset_content_mismatch", code(e, "readSourceThumbnail", Engine.map("requestId", "r", "sourceId", sourceId,
                "sha256", ZEROS)));
        assertEquals("unsupported_feature", code(e, "armSourceReceiverValidation", Engine.map()));
    }

    @Test
    public void archiveWithLocalDeletion() throws Exception {
        Engine e = new Engine();
        Map imported = SourceJobsTest.download(e, "op1");
        Map record = (Map) imported.get("record");
        Object sourceId = record.get("sourceId");
        assertEquals("invalid_argument", code(e, "archiveLibrarySource", Engine.map("sourceId", sourceId, "deleteLocalFiles", "true")));
        // A leased source keeps its media.
        assertEquals("source_in_use", code(e, "archiveLibrarySource", Engine.map("sourceId", sourceId, "deleteLocalFiles", true)));
        e.call("host", "releaseSourceHandle", Engine.map("sourceHandle", imported.get("sourceHandle")));
        assertEquals(true, e.call("host", "archiveLibrarySource", Engine.map("sourceId", sourceId, "deleteLocalFiles", true)).map().get("archived"));
        // Its original media is gone, so it cannot be restored.
        assertEquals("asset_unavailable", code(e, "restoreSourceV2", Engine.map("sourceId", sourceId)));
    }

    @Test
    public void shareRules() throws Exception {
        Engine e = new Engine();
        Object handle = SourceJobsTest.download(e, "op1").get("sourceHandle");
        assertEquals("invalid_argument", code(e, "shareSourceVideo", Engine.map("operationId", "s1", "sourceHandle", handle, "documentHandle", "d")));
        assertEquals("target_unavailable", code(e, "shareSourceVideo", Engine.map("operationId", "s2", "sourceHandle", handle, "targetId", "system")));
        // With no receiver installed the share fails; its id replays the failure, and other
        // arguments under it conflict.
        assertEquals("target_unavailable", code(e, "shareSourceVideo", Engine.map("operationId", "s3", "sourceHandle", handle)));
        assertEquals("target_unavailable", code(e, "shareSourceVideo", Engine.map("operationId", "s3", "sourceHandle", handle)));
        assertEquals("operation_conflict", code(e, "shareSourceVideo", Engine.map("operationId", "s3", "sourceHandle", handle, "caption", "x")));
        assertEquals("invalid_argument", code(e, "sourceSharePreparationStatus", Engine.map("operationId", "zz")));
        assertEquals("asset_unavailable", code(e, "createSourceShareDocument", Engine.map("operationId", "d1", "sourceHandle", handle,
                "preparationId", "share-x")));
    }
}
