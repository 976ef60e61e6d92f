package unnamed;

public abstract class Dispatcher2 extends AbstractContextElement implements ContextElement {
    /**
     * Key based on ActionResult.KEY, so lookups match either that key or a sub-key built on it.
     */
    public static final ElementKey KEY = new ElementKey(ActionResult.KEY, new ActionDispatcher(4));

    public Dispatcher2() {
        super(ActionResult.KEY);
    }

    public abstract void dispatch(ExecutionContext context, Runnable runnable);

    public boolean isDispatchNeeded(ExecutionContext context) {
        // Every dispatcher except a BaseFlags instance asks to dispatch, whatever the context.
        return !(this instanceof BaseFlags);
    }

    @Override
    public final ContextElement findElement(ContextKey key) {
        if (key instanceof ElementKey) {
            ElementKey keyObj = (ElementKey) key;
            // A key is accepted only if it is this element's key or has it as base. Its cast then
            // decides, and may return null.
            if (this.key != keyObj && keyObj.baseKey != this.key) {
                return null;
            } else {
                ContextElement element = (ContextElement) keyObj.cast.invoke(this);
                return element;
            }
        } else if (ActionResult.KEY == key) {
            return this;
        } else {
            return null;
        }
    }

    public Dispatcher2 limitedParallelism(int parallelism) {
        // Parallelism is checked before wrapping, so an invalid value never yields a
        // BoundedDispatcher.
        ProfileUtils.checkParallelism(parallelism);
        return new BoundedDispatcher(this, parallelism);
    }

    @Override
    public final ExecutionContext withoutElement(ContextKey key) {
        if (key instanceof ElementKey) {
            ElementKey keyObj = (ElementKey) key;
            // Removal happens only when the sub-key's cast accepts this element. Otherwise the
            // context is returned unchanged.
            if ((this.key == keyObj || keyObj.baseKey == this.key) && (ContextElement) keyObj.cast.invoke(this) != null) {
                return EmptyEntry.INSTANCE;
            }
        } else if (ActionResult.KEY == key) {
            return EmptyEntry.INSTANCE;
        }

        return this;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + Marker.addressOf(this);
    }
}
