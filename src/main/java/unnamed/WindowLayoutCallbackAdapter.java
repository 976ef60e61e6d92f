/*
 * Function1 adapter that forwards each call's argument to the bound WindowLayoutObserver's accept
 * and returns Unit. The receiver is cast on every call, so a receiver of another type fails with
 * ClassCastException.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** A bound reference to a WindowLayoutObserver's accept, called with each WindowLayoutInfo. */
public final class WindowLayoutCallbackAdapter extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public WindowLayoutCallbackAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object info) {
        ((WindowLayoutObserver) this.receiver).accept(info);
        return Unit.INSTANCE;
    }
}
