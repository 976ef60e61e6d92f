// Stand-in for the media3 GL objects provider handed to the frame processor factory.
package unnamed;

/**
 * Only records the setting it was made with.
 */
public final class WorkerThread {
    public final int flags;

    public WorkerThread(int flags) {
        this.flags = flags;
    }
}
