/*
 * invoke stores the target id under the reader's KEY, so the next read returns exactly what was
 * written here.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the share target just used, so the next listing puts it first. The write is committed at
 * once; a failed commit throws so the caller can log it.
 */
public final class OrderPreferenceWriter implements Function1 {
    public final int kind;
    public final DistributionBridge bridge;

    public OrderPreferenceWriter(int kind, DistributionBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke(Object targetId) {
        // commit writes synchronously and returns false on failure, which turns into the exception
        // below. The String cast means a non-String argument throws ClassCastException before
        // anything is written.
        if (!bridge.preferences.edit().putString(OrderPreferenceReader.KEY, (String) targetId).commit()) {
            throw new IllegalStateException("Preference write failed");
        }
        return Unit.INSTANCE;
    }
}
