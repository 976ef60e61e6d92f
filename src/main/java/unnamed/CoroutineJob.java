/*
 * Base of job context elements. Each job registers under ContextKeys.JOB_KEY and keeps its parent
 * link in a volatile field that the static updater reads and writes atomically, so getParentJob
 * sees the latest link set by any thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job as a context element, stored under ContextKeys.JOB_KEY. parentLink holds the ParentLink
 * to the parent job, or null for a root job; PARENT_LINK reads and sets it atomically.
 */
public abstract class CoroutineJob extends AbstractContextElement {
    public static final AtomicReferenceFieldUpdater<CoroutineJob, Object> PARENT_LINK =
            AtomicReferenceFieldUpdater.newUpdater(CoroutineJob.class, Object.class, "parentLink");

    public volatile Object parentLink;

    protected CoroutineJob() {
        super(ContextKeys.JOB_KEY);
    }

    /** The parent job, or null when this job has none. */
    public CoroutineJob getParentJob() {
        Object link = PARENT_LINK.get(this);
        // Any value that is not a ParentLink, null included, reads as no parent.
        return link instanceof ParentLink ? ((ParentLink) link).getParent() : null;
    }
}
