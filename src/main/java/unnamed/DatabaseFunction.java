/*
 * A single-method interface, so the work can be passed as a lambda.
 */
package unnamed;

/** Work run against the event database; returns its result (or null). */
public interface DatabaseFunction {
    Object runDatabaseTask();
}
