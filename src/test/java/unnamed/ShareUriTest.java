/*
 * Checks that ShareUri.parseShareId returns the share id only for a content URI of the given
 * authority whose path is exactly /share/<id>, with no query or fragment. Every other shape, a
 * null path included, is expected to throw AssetException with code asset_unavailable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The share URIs the source media provider serves: content://<authority>/share/<id> only. */
public class ShareUriTest {
    private static final String AUTHORITY = "dev.local.videoeditor.source_media";
    private static final String ID = "share-0123abcd-0000-4000-8000-00000000beef";

    /**
     * Any exception other than AssetException, and the AssertionError from fail, escapes and fails
     * the test.
     */
    private static void assertRejected(String scheme, String host, String path, String query, String fragment) {
        try {
            ShareUri.parseShareId(scheme, host, AUTHORITY, path, query, fragment);
            fail("accepted " + path);
        } catch (AssetException e) {
            assertEquals("asset_unavailable", e.code);
        }
    }

    @Test
    public void acceptsOnlyThePlainShareUriOfThisProvider() {
        assertEquals(ID, ShareUri.parseShareId("content", AUTHORITY, AUTHORITY, "/share/" + ID, null, null));
        assertRejected("file", AUTHORITY, "/share/" + ID, null, null);
        assertRejected("content", "other.provider", "/share/" + ID, null, null);
        assertRejected("content", AUTHORITY, "/x/share/" + ID, null, null);
        assertRejected("content", AUTHORITY, "/share/" + ID, "a=b", null);
        assertRejected("content", AUTHORITY, "/share/" + ID, null, "f");
        // Upper-casing the id and then restoring the share prefix leaves only the hex digits in
        // upper case, which is expected to be refused.
        assertRejected("content", AUTHORITY, "/share/" + ID.toUpperCase().replace("SHARE", "share"), null, null);
        assertRejected("content", AUTHORITY, null, null, null);
    }
}
