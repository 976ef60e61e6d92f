// Stand-in for Play Core's InstallState (com.google.android.play.core.install), which no registry serves.
package unnamed;

/** An install state the update service reports: status is its InstallStatus code (11 downloaded). */
public final class UpdateStatus {
    public final int status;

    public UpdateStatus(int status) {
        this.status = status;
    }
}
