/*
 * A single callback that receives the finished PublicWebMediaController task.
 */
package unnamed;

/** Told when a task completes, successfully or not. */
public interface CompleteListener {
    void onComplete(PublicWebMediaController task);
}
