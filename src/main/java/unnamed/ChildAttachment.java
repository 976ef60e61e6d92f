/*
 * Links a child job to its parent so that a failing child can hand its cause upward.
 */
package unnamed;

/** The link of a child job to its parent: childCancelled tells the parent a child failed with the cause. */
public interface ChildAttachment {
    /** Returns whether the parent took the failure on itself. */
    boolean childCancelled(Throwable cause);

    ParentJob getParent();
}
