/*
 * Lets a child job reach its parent, returned as a CoroutineJob.
 */
package unnamed;

/** The link from a child job to its parent. */
public interface ParentLink {
    CoroutineJob getParent();
}
