/*
 * A client callback tied to a BaseGmsClient that forwards the service-binding result to that
 * client's connection-progress callbacks. The client is passed to the superclass together with the
 * integer and the bundle, and is also kept here as owner.
 */
package unnamed;

import android.os.Bundle;

public final class ApiStatusOperation extends ClientCallback {
    public final com.google.android.gms.common.internal.BaseGmsClient owner;

    public ApiStatusOperation(com.google.android.gms.common.internal.BaseGmsClient client, int i, Bundle bundle) {
        super(client, i, bundle);
        this.owner = client;
    }

    /**
     * Both outcomes go to owner.mConnectionProgressReportCallbacks.onReportServiceBinding: failures pass their outcome through, and execute always
     * reports SUCCESS.
     */
    @Override
    public final void fail(ConnectionStatus outcome) {
        // A null owner throws NullPointerException here, before the callback is reached.
        this.owner.getClass();
        this.owner.mConnectionProgressReportCallbacks.onReportServiceBinding(outcome);
        System.currentTimeMillis();
    }

    @Override
    public final boolean execute() {
        this.owner.mConnectionProgressReportCallbacks.onReportServiceBinding(ConnectionStatus.SUCCESS);
        return true;
    }
}
