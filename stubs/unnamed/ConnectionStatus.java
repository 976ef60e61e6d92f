// Stand-in for Play services' ConnectionResult (com.google.android.gms.common), which no registry serves.
package unnamed;

import android.app.PendingIntent;

/** The result of connecting to a Play services API: statusCode 0 is success. */
public final class ConnectionStatus {
    public static final ConnectionStatus SUCCESS = new ConnectionStatus(0, null, null);

    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public String toString() {
        // The status code is printed as a number, such as statusCode=0, while Play services'
        // ConnectionResult prints its name, such as SUCCESS.
        return "ConnectionResult{statusCode=" + statusCode + ", resolution=" + resolution + ", message=" + message + "}";
    }
}
