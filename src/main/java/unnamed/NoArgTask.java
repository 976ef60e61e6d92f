/*
 * invoke ignores kind and always returns Unit, so every instance behaves the same whatever kind it
 * was built with.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** The do-nothing follow-up of a launch whose outcome needs no further step. */
public final class NoArgTask implements Function0 {
    public final int kind;

    public NoArgTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
