package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

public final class Registration implements ValueFactory {
    public final PublicWebMediaController registry;
    public final Function0 release;

    public Registration(PublicWebMediaController webMediaController, Function0 releaser) {
        super();
        this.registry = webMediaController;
        this.release = releaser;
    }

    public final void launch(Function0 executor, Function0 onError) {
        ((Dispatcher) this.registry.handler).invoke(new PurchaseTask(this.registry, onError, this, executor, 2));
    }

    /**
     * Settles the registration once: if the pending set still held it, it is removed and
     * whenPending runs; otherwise whenSettled runs.
     */
    public final void finish(Function0 whenPending, Function0 whenSettled) {
        boolean removed;
        synchronized (this.registry.current) {
            removed = ((LinkedHashSet) this.registry.pending).remove(this);
        }
        (removed ? whenPending : whenSettled).invoke();
    }

    /** Whether the work is still wanted (isActive), as the completed-export store asks before writing. */
    @Override
    public final Object create() {
        return isActive();
    }

    /**
     * A registration is active while the controller's pending set holds it. That set is read under
     * the lock on the controller's current object.
     */
    public final boolean isActive() {
        PublicWebMediaController media = this.registry;
        synchronized (media.current) {
            return ((LinkedHashSet) media.pending).contains(this);
        }
    }
}
