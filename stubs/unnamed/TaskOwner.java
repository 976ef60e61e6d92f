// Stand-in for Play Core's service connection to the update service (com.google.android.play.core.appupdate.internal), which no registry serves.
package unnamed;

/** The connection a binder task belongs to; target is the update manager it serves. */
public class TaskOwner {
    public final Object target;

    public TaskOwner(Object target) {
        this.target = target;
    }
}
