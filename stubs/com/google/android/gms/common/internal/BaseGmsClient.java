// Stand-in for Play services' BaseGmsClient (com.google.android.gms.common.internal), which no registry serves; only the members the app reaches.
package com.google.android.gms.common.internal;

import java.util.Set;

import unnamed.CharStream;
import unnamed.ConnectionStatus;

/**
 * getRemoteService is abstract here; the library's BaseGmsClient implements it and sends the
 * service request.
 */
public abstract class BaseGmsClient {
    /** Told how binding to the service went (mConnectionProgressReportCallbacks). */
    public interface ProgressCallbacks {
        void onReportServiceBinding(ConnectionStatus result);
    }

    /** The connection progress callbacks, set when connecting; null before. */
    public ProgressCallbacks mConnectionProgressReportCallbacks;
    /** Holds the connection-failed listener in its callback, or null for none. */
    public CharStream baseOnConnectionFailedListener;
    /** The scopes the client asks for (getScopes). */
    public Set scopes;

    /** Fetches the remote service with this account accessor (null for none) and scopes (getRemoteService). */
    public abstract void getRemoteService(Object accountAccessor, Set scopes);
}
