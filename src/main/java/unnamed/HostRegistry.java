/*
 * Maps host tokens to completed-export stores in one static concurrent map, and turns a share
 * URI's two path segments into a verified ExportRequest. resolve checks, in order, the segment
 * count, that a store exists for the token and is not closed, that it serves the given directory,
 * and that the handle is known. Only then does it verify the file. Every failure surfaces as a
 * FileNotFoundException, so a caller cannot tell a closed host from an unknown handle by exception
 * type.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The completed-export stores of the live distribution bridges, each under the random host token
 * that its share URIs carry: content://<package>.completed_exports/<hostToken>/<outputHandle>.
 * A bridge adds its store when created and removes it when closed.
 */
public final class HostRegistry {
    /** Host token to CompletedExportRegistry. */
    public static final ConcurrentHashMap hosts = new ConcurrentHashMap();

    private HostRegistry() {
    }

    /**
     * Resolves the path segments [hostToken, outputHandle] to the completed export they name. The
     * store must be live and serve exportDirectory, and the export must still be the file that was
     * completed; anything else fails with FileNotFoundException.
     */
    public static ExportRequest resolve(List segments, File exportDirectory) throws IOException {
        // A URI with any other number of path segments, none included, names no export.
        if (segments.size() != 2) {
            throw new FileNotFoundException("Invalid completed export URI");
        }
        CompletedExportRegistry registry = (CompletedExportRegistry) hosts.get(segments.get(0));
        if (registry == null || registry.closed) {
            throw new FileNotFoundException("Export host closed");
        }
        // exportDirectory is canonicalized before the compare, so only its canonical form must
        // equal the store's directory.
        if (!registry.directory.equals(exportDirectory.getCanonicalFile())) {
            throw new FileNotFoundException("Export unavailable");
        }
        String outputHandle = (String) segments.get(1);
        registry.loadCompleted();
        ExportRequest export = registry.completedExports.get(outputHandle);
        if (export == null) {
            throw new FileNotFoundException("Export unavailable");
        }
        // Length, modification time and the canonical path must still match the completed file.
        registry.verifyCompleted(export);
        return export;
    }
}
