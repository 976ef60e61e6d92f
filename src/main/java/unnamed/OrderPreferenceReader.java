/*
 * invoke reads one string preference stored under KEY and returns it, or null. KEY is
 * package-visible so the writer stores under the same name; kind is stored but not read.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Reads the share target used last from the bridge's catalog preferences, or null when none was
 * stored yet.
 */
public final class OrderPreferenceReader implements Function0 {
    static final String KEY = "last_target_id";

    public final int kind;
    public final DistributionBridge bridge;

    public OrderPreferenceReader(DistributionBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke() {
        return bridge.preferences.getString(KEY, null);
    }
}
