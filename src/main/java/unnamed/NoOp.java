/*
 * kind is stored, but invoke returns Unit whatever it holds.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** A callback that does nothing (kind 0). */
public final class NoOp implements Function0 {
    public final int kind;

    public NoOp(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
