/*
 * Bundles the fixed settings of one image input with a progress value that changes later.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Loads an image as the input of an export: progress in percent, whether HDR (a gainmap) is kept,
 * the listener told of its track and errors, and the executor that feeds the image on.
 */
public final class ImageAssetSource {
    /** Told of the track the image makes and of failures. */
    public interface Listener {
        boolean onTrackAdded(int trackType, AudioSource format);

        void onError(ExportException error);
    }

    /**
     * volatile, so a reader on another thread sees the latest percentage without a lock.
     */
    public volatile int progress;
    public final boolean retainHdr;
    public final Listener listener;
    /**
     * Used to feed the image on; nothing here shuts it down.
     */
    public final ExecutorService executor;

    public ImageAssetSource(boolean retainHdr, Listener listener, ExecutorService executor) {
        this.retainHdr = retainHdr;
        this.listener = listener;
        this.executor = executor;
    }
}
