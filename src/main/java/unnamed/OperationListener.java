/*
 * check may throw any checked Exception, so callers must catch or declare it.
 */
package unnamed;

/** Checked before and during an exclusive document operation; throws to stop it. */
public interface OperationListener {
    void check() throws Exception;
}
