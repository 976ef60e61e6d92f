// Stand-in for Play Core's IAppUpdateService.Stub constants (com.google.android.play.core.appupdate.protocol), which no registry serves.
package unnamed;

/** Constants of the update service protocol. */
public final class ProtocolConstants {
    /** The transaction code of the service's first call. */
    public static final int CODE = 2;

    private ProtocolConstants() {
    }
}
