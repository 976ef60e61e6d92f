/*
 * Defers one of seven actions behind Kotlin's no-argument function interface, picking it by kind
 * on each invoke call against the same stored target.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * kind selects what is done with target. Cases with no value return kotlin.Unit.INSTANCE, and case 2 returns
 * null.
 */
public final class ActionThunk implements Function0 {

    public final int kind;
    public final Object target;

    public ActionThunk(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object obj = this.target;
        switch (kind) {
            case 0:
                // Kind 0 returns whatever the factory creates, and kind 1 returns a new iterator
                // over the list on each call, starting at its first element.
                return ((ValueFactory) obj).create();
            case 1:
                return ((List) obj).iterator();
            case 2:
                ((android.app.Activity) obj).reportFullyDrawn();
                return null;
            case 3: {
                Releasable releasable = (Releasable) obj;
                // Kind 3 accepts a null target and then does nothing but return Unit.
                if (releasable != null) {
                    releasable.release();
                }
                return unit;
            }
            case 4:
                ((CompletionFlag) obj).raised = true;
                return unit;
            case 5:
                ((Function1) obj).invoke(new AssetException("invalid_state", "Source host closed", false));
                return unit;
            case 6:
                ((Function0) obj).invoke();
                return unit;
            // Any kind other than 0 to 6 returns the target itself, cast to ResultValue.
            default:
                return (ResultValue) obj;
        }
    }
}
