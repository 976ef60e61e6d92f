// Stand-in for Play Core's app-update component holder (com.google.android.play.core.appupdate), which no registry serves.
package unnamed;

/** The process-wide update component, created on first use under the class lock. */
public final class UpdateManagerStore {
    public static UpdateComponent component;

    private UpdateManagerStore() {
    }
}
