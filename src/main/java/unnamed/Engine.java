/*
 * An Engine only holds the Scheduler it was built with. Callers pass schedule an int command kind.
 */
package unnamed;

/** A processing engine; scheduler takes the commands it is to run, by kind. */
public final class Engine {
    /** Schedules commands of an engine. */
    public interface Scheduler {
        void schedule(int kind);
    }

    public final Scheduler scheduler;

    public Engine(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
