/*
 * One no-op object that works both as a plain callback and as a result callback. Both invoke
 * overloads ignore their input and return Unit, and INSTANCE serves callers that need no
 * particular kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A handler that takes a result (or is just run) and does nothing more. */
public final class DefaultHandler implements Function0, Function1 {
    public static final DefaultHandler INSTANCE = new DefaultHandler(0);

    public final int kind;

    public DefaultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object result) {
        return kotlin.Unit.INSTANCE;
    }
}
