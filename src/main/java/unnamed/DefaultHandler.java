package unnamed;

import kotlin.jvm.functions.Function1;

/** A result handler that takes the result and does nothing more. */
public final class DefaultHandler implements Function1 {
    public static final DefaultHandler INSTANCE = new DefaultHandler(0);

    public final int kind;

    public DefaultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        return kotlin.Unit.INSTANCE;
    }
}
