/*
 * A Kotlin callback with no arguments and no side effects: invoke returns Unit whatever kind the
 * object was built with.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** The cleanup of a verification that leaves nothing behind: it does nothing. */
public final class DefaultAction implements Function0 {
    public final int kind;

    public DefaultAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
