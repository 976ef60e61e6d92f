/*
 * Value type for one registered export, with create to derive a copy under another caption; a
 * second constructor reuses the type to hold a transcode item sequence in items.
 */
package unnamed;

import java.io.File;

/**
 * One completed export in the registry: its output id (the handle the Flutter side uses) and
 * file, the job, project and revision it came from, the content fingerprint and modification time
 * taken when it was registered, the video size and duration, when it was created and its caption.
 */
public final class ExportRequest {
    public final String outputId;
    public final File file;
    public final String jobId;
    public final String projectId;
    public final long revision;
    public final Cache fingerprint;
    public final long lastModified;
    public final int width;
    public final int height;
    public final long durationUs;
    public final long createdAtMs;
    public final String caption;

    public ExportRequest(String outputId, File file, String jobId, String projectId, long revision, Cache fingerprint, long lastModified,
            int width, int height, long durationUs, long createdAtMs, String caption) {
        this.outputId = outputId;
        this.file = file;
        this.jobId = jobId;
        this.projectId = projectId;
        this.revision = revision;
        this.fingerprint = fingerprint;
        this.lastModified = lastModified;
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
        this.createdAtMs = createdAtMs;
        this.caption = caption;
    }

    // The same type also serves an export's item sequence (the transcode request): its items,
    // collected in a ValueCell, and the empty effects set such a sequence starts from.
    public static final EmptySet EMPTY = EmptySet.INSTANCE;
    /**
     * Set only by the ValueCell constructor; records built by the full constructor or by create
     * leave it null.
     */
    public ValueCell items;

    public ExportRequest(ValueCell items) {
        // Every record field is left zero or null, so such an instance describes no completed
        // export.
        this(null, null, null, null, 0L, null, 0L, 0, 0, 0L, 0L, null);
        this.items = items;
    }

    /**
     * The same export with another caption.
     */
    public static ExportRequest create(ExportRequest request, String caption) {
        // Every field except caption is copied unchanged, including fingerprint and lastModified,
        // so the copy still describes the same file state; items is not carried over.
        return new ExportRequest(request.outputId, request.file, request.jobId, request.projectId, request.revision, request.fingerprint,
                request.lastModified, request.width, request.height, request.durationUs, request.createdAtMs, caption);
    }
}
