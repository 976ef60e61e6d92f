/*
 * Holds an immutable priority set at construction, 0 when none is given.
 */
package unnamed;

/**
 * A unit of queued work with a priority. GlExecutor runs it on the GL thread through run(); the
 * slot-based task cache (TypedHolder.addToCache) only compares priorities, and its marker
 * subclasses (FailedTask, MissingIndex) keep the default run, which does nothing.
 */
public class Task {
    public final int priority;

    public Task(int priority) {
        this.priority = priority;
    }

    public Task() {
        this(0);
    }

    /**
     * Declared to throw Exception, so overriding tasks may pass checked exceptions to whoever
     * calls run.
     */
    public void run() throws Exception {
    }
}
