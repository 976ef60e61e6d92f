// Stand-in for Play Core's internal binder task (com.google.android.play.core.appupdate.internal), which no registry serves.
package unnamed;

/** Work to run once the update service's binder is known; run calls onBinderConnected. */
public abstract class BinderTaskBase implements Runnable {
    public abstract void onBinderConnected();

    @Override
    public final void run() {
        onBinderConnected();
    }
}
