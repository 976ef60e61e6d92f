/*
 * Runnable wrapper that delivers one DownloadEvent by calling the manager's dispatchEvent on
 * whichever thread runs it. The event is fixed at construction, so each instance delivers the same
 * event on every run.
 */
package unnamed;

/** Kind 4: hands one import event to its key's sink, on the thread it is posted to. */
public final class VerifyTimeout implements Runnable {
    public final DownloadImportManager manager;
    public final DownloadEvent event;
    public final int kind;
    public final boolean flag;

    public VerifyTimeout(DownloadImportManager manager, DownloadEvent event, int kind, boolean flag) {
        this.manager = manager;
        this.event = event;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        manager.dispatchEvent(event);
    }
}
