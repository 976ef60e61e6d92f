/*
 * Forms a singly linked list of child jobs through next, which a finishing parent walks one node
 * at a time.
 */
package unnamed;

/**
 * A child job in its parent's list of children. A finishing parent waits for each of its children
 * in turn (AbstractCoroutine.tryResume); next is the child attached after this one, or null.
 */
public final class ChildHandleNode {
    public final AbstractCoroutine childJob;
    /**
     * Volatile, so a node linked by one thread is seen by a parent reading the list on another.
     */
    public volatile ChildHandleNode next;

    public ChildHandleNode(AbstractCoroutine childJob) {
        this.childJob = childJob;
    }
}
