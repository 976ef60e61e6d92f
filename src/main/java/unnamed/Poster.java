/*
 * Subclasses implement deliver; checker is untyped and null until set.
 */
package unnamed;

/** Posts pending events on a checked thread; checker runs the posts (a ThreadChecker), deliver hands each event on. */
public abstract class Poster {
    public Object checker;

    public abstract void deliver(PendingEvent event);
}
