/*
 * Adapts DistributionBridge.resolveTarget to Kotlin's two-argument function type, casting both
 * arguments to String.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/** Resolves a direct-share target id and MIME type through the distribution bridge's catalog. */
public final class TargetResolver implements Function2 {
    public final DistributionBridge bridge;

    public TargetResolver(DistributionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object invoke(Object targetId, Object mimeType) {
        // A non-String argument throws ClassCastException; the bridge's result is returned as is.
        return bridge.resolveTarget((String) targetId, (String) mimeType);
    }
}
