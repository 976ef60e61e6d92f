package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

/**
 * One piece of work of the worker host, registered in its pending set until settled. It settles
 * once: the first finish removes it and runs its first callback, any later finish runs the second.
 */
public final class PendingWork {
    public final PublicWebMediaController host;
    public final Function0 fallback;
    public boolean settled;

    public PendingWork(PublicWebMediaController host, Function0 fallback) {
        this.host = host;
        this.fallback = fallback;
    }

    public void finish(Function0 whenPending, Function0 whenSettled) {
        boolean first;
        synchronized (host.current) {
            first = !settled;
            settled = true;
            ((LinkedHashSet) host.extra).remove(this);
        }
        (first ? whenPending : whenSettled).invoke();
    }
}
