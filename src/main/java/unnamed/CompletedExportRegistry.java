/*
 * Keeps a concurrent map of completed exports keyed by outputId. loadCompleted fills it once from
 * the store, and registerCompleted adds to it after saving to the store. Every file check goes
 * through resolveOutputFile, which accepts only a pattern-matching id whose file is recorded as
 * pending or completed and is a non-empty regular file named outputId + ".mp4" directly inside the
 * canonical directory. createCompleted and getCompleted hash the file and compare its length and
 * modification time around the hash, so a change during hashing is reported. listCompleted pages
 * through verified entries sorted by ExportSortKey.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.ConcurrentHashMap;

public final class CompletedExportRegistry {
    public final ConcurrentHashMap<String, ExportRequest> completedExports;
    public final File directory;
    public final ConcurrentHashMap<String, File> pendingExports;
    /**
     * Read outside the lock and checked again while holding the lock on completedExports, so
     * concurrent callers load the store only once.
     */
    public volatile boolean initialized;
    public volatile boolean closed;
    public final CompletedExportStore store;

    /**
     * getCanonicalFile can throw IOException, which sneakyThrow rethrows unchanged even though the
     * constructor declares nothing.
     */
    public CompletedExportRegistry(File outputDirectory, ConcurrentHashMap<String, File> pendingExports, CompletedExportStore preferences) {
        try {
            this.pendingExports = pendingExports;
            this.store = preferences;
            this.directory = outputDirectory.getCanonicalFile();
            this.completedExports = new ConcurrentHashMap<>();
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public final File resolveOutputFile(File pendingRequest, String outputId) throws IOException {
        if (this.closed) {
            ErrorReporter.raise(0, "invalid_state", "Completed registry closed");
            return null;
        }
        // Rejects any id that is not "output-" followed by lowercase-hex groups of 8, 4, 4, 4 and
        // 12 characters.
        if (!Patterns.matches("output-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}", outputId)) {
            ErrorReporter.raise(0, "output_not_completed", "Unknown allocated output");
            return null;
        }
        // The file must equal the pending entry for this id or, failing that, the file of the
        // completed entry; otherwise the output counts as unknown.
        if (!GainmapUtils.nullSafeEquals(this.pendingExports.get(outputId), pendingRequest)) {
            ExportRequest exportRequest = this.completedExports.get(outputId);
            if (!GainmapUtils.nullSafeEquals(exportRequest != null ? exportRequest.file : null, pendingRequest)) {
                ErrorReporter.raise(0, "output_not_completed", "Unknown allocated output");
                return null;
            }
        }
        File file = new File(this.directory, outputId + ".mp4");
        // Both the absolute and the canonical form must equal directory/outputId.mp4, so a
        // relative path or a link that resolves elsewhere is refused. The file must also be a
        // regular file with at least one byte.
        if (!GainmapUtils.nullSafeEquals(pendingRequest.getAbsoluteFile(), file) || !GainmapUtils.nullSafeEquals(pendingRequest.getCanonicalFile(), file) || !pendingRequest.isFile() || pendingRequest.length() <= 0) {
            ErrorReporter.raise(0, "output_unavailable", "Completed file missing or redirected");
            return null;
        }
        return file;
    }

    public final ExportPage listCompleted(String cursor, int limit) throws IOException, NoSuchAlgorithmException, AssetException {
        // Only limits from 1 to 40 inclusive are accepted.
        if (limit < 1 || limit >= 41) {
            ErrorReporter.raise(0, "invalid_argument", "Completed export limit must be 1..40");
            return null;
        }
        loadCompleted();
        Collection collection = this.completedExports.values();
        List sorted = CollectionUtils.sortedWith(collection, new ExportSortKey(0));
        int startIndex = 0;
        // The cursor is normalized and matched against outputIds in sorted order, and the page
        // starts just after the match. With five entries and a cursor matching index 4, startIndex
        // is 5 and the page is empty.
        if (cursor != null) {
            Iterator it = sorted.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                }
                if (((ExportRequest) it.next()).outputId.equals(Handles.normalize(cursor))) {
                    break;
                }
                i++;
            }
            if (i < 0) {
                ErrorReporter.raise(0, "invalid_argument", "Unknown completed export cursor");
                return null;
            }
            startIndex = i + 1;
        }
        ArrayList arrayList = new ArrayList();
        if (startIndex < 0) {
            ErrorReporter.raiseIllegalArgument(HashUtils.concat(startIndex, "Requested element count ", " is less than zero."));
            return null;
        }
        List remaining;
        // Copies the tail from startIndex onward. No entries gives the shared empty list, and one
        // entry gives a singleton of the last element.
        if (startIndex == 0) {
            remaining = CollectionUtils.toList(sorted);
        } else {
            int count = sorted.size() - startIndex;
            if (count <= 0) {
                remaining = EmptyWindowLayoutInfo.EMPTY;
            } else if (count == 1) {
                remaining = java.util.Collections.singletonList(CollectionUtils.last(sorted));
            } else {
                ArrayList copy = new ArrayList(count);
                if (sorted instanceof RandomAccess) {
                    int size = sorted.size();
                    for (int i = startIndex; i < size; i++) {
                        copy.add(sorted.get(i));
                    }
                } else {
                    Iterator it2 = sorted.listIterator(startIndex);
                    while (it2.hasNext()) {
                        copy.add(it2.next());
                    }
                }
                remaining = copy;
            }
        }
        // Each entry is checked again through getCompleted. Failures with any code other than
        // invalid_state skip the entry, and invalid_state propagates. Collecting stops at limit +
        // 1 entries, and the extra entry only signals that more exist.
        for (Object obj : remaining) {
            ExportRequest next = (ExportRequest) obj;
            try {
                // Lets the AssetException that getCompleted raises without declaring it be caught here.
                if (false) {
                    throw (AssetException) null;
                }
                arrayList.add(getCompleted(next.outputId));
            } catch (AssetException e) {
                if (GainmapUtils.nullSafeEquals(e.code, "invalid_state")) {
                    throw e;
                }
            }
            if (arrayList.size() > limit) {
                break;
            }
        }
        List page = CollectionUtils.take(limit, arrayList);
        // Example: limit 2 with three verified entries returns the first two, and the next cursor
        // is the second entry's id. Passing that cursor resumes just after it.
        return new ExportPage(arrayList.size() > limit ? ((ExportRequest) arrayList.get(limit - 1)).outputId : null, page);
    }

    public final ExportRequest createCompleted(String outputId, File file, String jobId, String projectId, long revision, int sessionAborts, int exportKillStops, long startTime, long endTime, String label) {
        try {
            // Validates the id and the file location before any argument is checked or the file is
            // read.
            File resolved = resolveOutputFile(file, outputId);
            ProfileCodec.requireValue("jobId", jobId);
            ProfileCodec.requireValue("projectId", projectId);
            if (revision < 0) {
                ErrorReporter.raise(0, "invalid_argument", "Invalid revision");
                return null;
            }
            // Length and modification time are captured before hashing. After hashing they must
            // match the fingerprint's length and the file's current values, or the export counts
            // as changed while hashing.
            long lastModified = resolved.lastModified();
            long length = resolved.length();
            FileInputStream fileInputStream = new FileInputStream(resolved);
            Cache fingerprint;
            try {
                fingerprint = ProfileCodec.computeFingerprint(fileInputStream);
            } catch (Throwable e) {
                // On failure the stream is closed through closeFinally along with the original
                // throwable, which is then rethrown. On success it is closed right after the try.
                try {
                    throw e;
                } finally {
                    MediaExportSupport.closeFinally(fileInputStream, e);
                }
            }
            fileInputStream.close();
            if (length == fingerprint.length && resolved.lastModified() == lastModified && resolved.length() == length) {
                Handles.check(label);
                return new ExportRequest(outputId, resolved, jobId, projectId, revision, fingerprint, lastModified, sessionAborts, exportKillStops, startTime, endTime, label);
            }
            ErrorReporter.raise(0, "output_unavailable", "Export changed while hashing");
            return null;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    /**
     * A quick check of the current length and modification time against the recorded values. The
     * content is not hashed again here.
     */
    public final void verifyCompleted(ExportRequest request) throws IOException {
        File fileResolveOutputFile = resolveOutputFile(request.file, request.outputId);
        if (fileResolveOutputFile.length() == request.fingerprint.length && fileResolveOutputFile.lastModified() == request.lastModified) {
            return;
        }
        ErrorReporter.raise(0, "output_unavailable", "Completed export changed");
    }

    public final void loadCompleted() {
        if (this.closed) {
            ErrorReporter.raise(0, "invalid_state", "Completed registry closed");
            return;
        }
        if (!this.initialized) {
            synchronized (this.completedExports) {
                // putIfAbsent keeps entries already in the map rather than replacing them with
                // stored ones.
                if (!this.initialized) {
                    Iterator it = this.store.loadAll().iterator();
                    while (it.hasNext()) {
                        ExportRequest exportRequest = (ExportRequest) it.next();
                        this.completedExports.putIfAbsent(exportRequest.outputId, exportRequest);
                    }
                    this.initialized = true;
                }
            }
        }
        // Closed is checked again after loading, so a registry closed during the load still
        // reports invalid_state.
        if (this.closed) {
            ErrorReporter.raise(0, "invalid_state", "Completed registry closed");
        }
    }

    public final ExportRequest getCompleted(String outputId) throws IOException, NoSuchAlgorithmException {
        loadCompleted();
        ExportRequest exportRequest = this.completedExports.get(outputId);
        if (exportRequest == null) {
            ErrorReporter.raise(0, "output_not_completed", "No successful completed export for handle");
            return null;
        }
        // The order is a quick check, then a full rehash compared with the stored fingerprint,
        // then another quick check, so a file changed during hashing is caught.
        verifyCompleted(exportRequest);
        FileInputStream fileInputStream = new FileInputStream(exportRequest.file);
        Cache fingerprint;
        try {
            fingerprint = ProfileCodec.computeFingerprint(fileInputStream);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                MediaExportSupport.closeFinally(fileInputStream, e);
            }
        }
        fileInputStream.close();
        if (fingerprint.equals(exportRequest.fingerprint)) {
            verifyCompleted(exportRequest);
            return exportRequest;
        }
        ErrorReporter.raise(0, "output_unavailable", "Completed fingerprint changed");
        return null;
    }

    /**
     * Synchronized so that the containsKey check and the put for the same id cannot interleave
     * between two registrations. A duplicate id raises operation_conflict.
     */
    public final synchronized void registerCompleted(ExportRequest pendingRequest, ActionThunk callback) {
        try {
            loadCompleted();
            verifyCompleted(pendingRequest);
            if (this.completedExports.containsKey(pendingRequest.outputId)) {
                throw new AssetException("operation_conflict", "Output already completed", false);
            }
            // The entry is saved to the store before it is put into the map, so a save failure
            // leaves the map unchanged.
            this.store.save(pendingRequest, false, new TaskRunner(this, 4, callback));
            this.completedExports.put(pendingRequest.outputId, pendingRequest);
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
