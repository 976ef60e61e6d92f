// Stand-in for Play services' BaseGmsClient (com.google.android.gms.common.internal), which no registry serves; only the members the app reaches.
package com.google.android.gms.common.internal;

import java.util.Set;

import unnamed.CharStream;
import unnamed.ConnectionStatus;

public abstract class BaseGmsClient {
    /** Told how binding to the service went (mConnectionProgressReportCallbacks). */
    public interface ProgressCallbacks {
        void b(ConnectionStatus result);
    }

    /** The connection progress callbacks, set when connecting; null before. */
    public ProgressCallbacks i;
    /** Holds the connection-failed listener in its callback, or null for none. */
    public CharStream o;
    /** The scopes the client asks for (getScopes). */
    public Set w;

    /** Fetches the remote service with this account accessor (null for none) and scopes (getRemoteService). */
    public abstract void l(Object accountAccessor, Set scopes);
}
