/*
 * Callback contract for a GL executor's failure and for output size changes; implementing onSize
 * is optional.
 */
package unnamed;

/**
 * Receives the first error of a GlExecutor, and the output size changes of the frame processor it
 * serves.
 */
public interface ErrorListener {
    void onError(TaskException exception);

    default void onSize(int width, int height) {
    }
}
