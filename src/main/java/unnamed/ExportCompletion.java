/*
 * A guard the completed-export flow evaluates before it applies its update. Both flags are read
 * each time it is invoked, so the answer reflects the bridge and registration as they are at that
 * moment.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Whether a completed-export update may still go ahead (Boolean): the bridge is active and the
 * call's registration was not cancelled.
 */
public final class ExportCompletion implements Function0 {
    public final DistributionBridge bridge;
    public final Registration registration;
    public final int kind;

    public ExportCompletion(DistributionBridge bridge, Registration registration, int kind) {
        this.bridge = bridge;
        this.registration = registration;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Because of &&, the registration is not consulted once the bridge reports inactive.
        return Boolean.valueOf(this.bridge.isActive() && this.registration.isActive());
    }
}
