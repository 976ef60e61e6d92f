// Stand-in for media3's BitmapTextureManager (bitmap input of the video frame processor; no GL work here).
package unnamed;

import java.util.ArrayDeque;

public final class Session extends InputManager {
    public final boolean signalRepeatingSequence;
    /** Bitmaps waiting to be queued (a cleanup drops them). */
    public final ArrayDeque pending = new ArrayDeque();
    /** The frame processor manager this input closes when its work has drained. */
    public Manager manager;
    /** The current bitmap's GL texture handle, disposed on cleanup. */
    public Disposable disposable;
    /** How many frames the downstream program can take now. */
    public int refCount;
    public boolean closeRequested;
    public int cleanupsScheduled;

    public Session(EglBridge glObjectsProvider, GlExecutor executor, boolean signalRepeatingSequence) {
        super(glObjectsProvider, executor);
        this.signalRepeatingSequence = signalRepeatingSequence;
    }

    /** Queues the next pending bitmap's frames while the downstream program has capacity. */
    public void scheduleCleanup() {
        this.cleanupsScheduled++;
        if (this.refCount > 0 && !this.pending.isEmpty()) {
            this.pending.poll();
            this.refCount--;
        }
        if (this.pending.isEmpty() && this.closeRequested && this.manager != null) {
            this.closeRequested = false;
            this.manager.close();
        }
    }
}
