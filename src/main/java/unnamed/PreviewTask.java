/*
 * A two-stage source-preview open. invoke gets a registration and a deliver callback, verifies the
 * leased file through the edit cache and passes an Open to deliver; Open re-checks generation and
 * lease, builds and prepares a player, registers it and reports its ids. A failure in either stage
 * is thrown to whoever runs that stage, and the success callback is reached only after every check
 * passes.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Opens a source preview (openSourcePreview). On the worker the leased source is verified
 * against its recorded fingerprint; then on the main thread, if this is still the newest preview
 * request and the lease is unchanged, a player for the file becomes the editor's active source
 * preview and the caller gets {requestId, previewId}.
 */
public final class PreviewTask implements Function2 {
    public final SourceHostController host;
    public final ShareRecord lease;
    public final long generation;
    public final String sourceHandle;
    public final ResultCallback callback;
    public final String requestId;

    public PreviewTask(SourceHostController host, ShareRecord lease, long generation, String sourceHandle,
            ResultCallback callback, String requestId) {
        this.host = host;
        this.lease = lease;
        this.generation = generation;
        this.sourceHandle = sourceHandle;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public final Object invoke(Object registration, Object deliver) {
        Registration work = (Registration) registration;
        host.ensureOperationOpen(work);
        // The checkpoint carries the host and registration into the verification; the verified
        // record's value is the file to play.
        KeyValue verified = host.editCache().verifyRecord(lease.getFileName(), new CopyTask.Checkpoint(host, work, null));
        // The file and this task go to deliver as an Open, so the checks below run later, after
        // host state may have changed.
        File file = (File) verified.value;
        ((Function1) deliver).invoke(new Open(this, file));
        return kotlin.Unit.INSTANCE;
    }

    /** The main-thread half: builds and registers the preview player. */
    public static final class Open implements Function0 {
        public final PreviewTask task;
        public final File file;

        public Open(PreviewTask task, File file) {
            this.task = task;
            this.file = file;
        }

        @Override
        public Object invoke() {
            SourceHostController host = task.host;
            host.ensureOpen();
            // A newer openSourcePreview (or the host closing) supersedes this one.
            if (task.generation != host.previewCounter) {
                // Reported as cancelled, so a superseded open is told apart from a failure; no
                // player has been built yet at this point.
                throw new AssetException("cancelled", "Source preview superseded", false);
            }
            // The lease is checked again here, because it may have been replaced since
            // verification.
            host.checkLease(task.sourceHandle, task.lease);
            // A random UUID keeps preview ids distinct across opens.
            String previewId = "source-preview-" + UUID.randomUUID();
            DisplayInfo player = new PlayerBuilder(host.activity).build();
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            // prepare runs before registering, so the registered preview already has its media
            // set.
            player.prepare();
            TextureVideoPlayer preview = new TextureVideoPlayer(previewId, task.lease, task.sourceHandle, player);
            host.editCopyController.register(preview);
            // The reply carries the caller's requestId so it can be matched to the request.
            task.callback.success(MapUtils.mapOf(new KeyValue("requestId", task.requestId),
                    new KeyValue("previewId", previewId)));
            return kotlin.Unit.INSTANCE;
        }
    }
}
