package unnamed;

/**
 * Receives the first error of a GlExecutor.
 */
public interface ErrorListener {
    void onError(TaskException exception);
}
