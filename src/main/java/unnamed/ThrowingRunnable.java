/*
 * Single-method callback whose run may throw EglException or TaskException.
 */
package unnamed;

public interface ThrowingRunnable {
    void run() throws EglException, TaskException;
}
