/*
 * Base for a remote call needing featureId: subclasses decide whether it runs, which features it
 * requires, how it executes and how failure and completion are reported.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class RemoteCallHandler {
    public final int featureId;

    public abstract boolean shouldRun(ClientRequest request);

    public abstract ShareItem[] getRequiredFeatures(ClientRequest request);

    public abstract void setFailure(Status status);

    public abstract void fail(Exception e);

    public abstract void doExecute(ClientRequest request) throws DeadObjectException;

    public abstract void setCompletion(CompletionSource completion, boolean result);

    public RemoteCallHandler(int featureId) {
        this.featureId = featureId;
    }

    /**
     * Wraps a RemoteException as status code 19 with "SimpleName: message", for example
     * "DeadObjectException: null" when there is no message.
     */
    public static Status statusFromRemoteException(RemoteException remoteException) {
        String format = String.format("%s: %s", remoteException.getClass().getSimpleName(), remoteException.getLocalizedMessage());
        int statusCode = 19;
        String statusMessage = format;
        return new Status(statusCode, statusMessage, null, null);
    }
}
