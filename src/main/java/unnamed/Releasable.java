/*
 * Single-method contract for giving back a held resource.
 */
package unnamed;

/** Something holding a resource that release gives back. */
public interface Releasable {
    void release();
}
