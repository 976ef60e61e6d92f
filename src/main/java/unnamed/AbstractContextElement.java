package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A context holding one element; folding applies the operation exactly once.
 */
public abstract class AbstractContextElement implements ContextElement {
    public final ContextKey key;

    public AbstractContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override
    public final jn plusContext(jn context) {
        // A null context throws NullPointerException.
        context.getClass();
        // Combining with the empty context yields this element unchanged.
        return context == EmptyEntry.INSTANCE ? this : (jn) context.foldValues(this, new DispatchFunction2(7));
    }

    @Override
    public ContextElement findElement(ContextKey key) {
        return MediaUtil.filterByKey(this, key);
    }

    @Override
    public final Object foldValues(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public jn withoutElement(ContextKey key) {
        return MediaUtil.findEntryOrDefault(this, key);
    }
}
