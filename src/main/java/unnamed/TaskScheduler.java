/*
 * Declares one method, schedule, which accepts a Runnable; when and where it runs is up to
 * implementations.
 */
package unnamed;

/**
 * Something that takes runnables to run later, on its own thread or queue.
 */
public interface TaskScheduler {
    void schedule(Runnable task);
}
