package unnamed;

/**
 * A child job in its parent's list of children. A finishing parent waits for each of its children
 * in turn (od0.tryResume); next is the child attached after this one, or null.
 */
public final class ChildHandleNode {
    public final od0 childJob;
    public volatile ChildHandleNode next;

    public ChildHandleNode(od0 childJob) {
        this.childJob = childJob;
    }
}
