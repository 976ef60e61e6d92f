/*
 * Checked exception whose message is either given directly or built from a Play services Status as
 * its code, a colon and a space, then its status message.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/** Exception whose {@link #getMessage() message} is derived from the supplied {@link Status}. */
public class StatusException extends Exception {

    private static String describe(Status status) {
        int statusCode = status.getStatusCode();
        String statusMessage = status.getStatusMessage();
        if (statusMessage == null) {
            statusMessage = "";
        }
        // The builder is presized to the exact output length. A missing status message becomes
        // empty, so code 7 with no message yields "7: ".
        return (new StringBuilder(String.valueOf(statusCode).length() + 2 + statusMessage.length())).append(statusCode).append(": ").append(statusMessage).toString();
    }

    public StatusException(Status status) {
        super(describe(status));
    }

    public StatusException(String str) {
        super(str);
    }
}
