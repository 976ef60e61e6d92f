// Stand-in for Play services' BaseGmsClient callback task (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

import android.os.Bundle;

/**
 * A step of a client's connection, run with the status code and result bundle it got: execute
 * does the step (false when it did not take), fail reports a failed step.
 */
public abstract class ClientCallback {
    public final Object client;
    public final int statusCode;
    public final Bundle resolution;

    public ClientCallback(Object client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public abstract void fail(ConnectionStatus outcome);

    public abstract boolean execute();
}
