package unnamed;

/**
 * Shared singleton whose childCancelled always returns false. release does nothing and there is no
 * parent.
 */
public final class NonDisposableHandle implements Disposable, ChildAttachment {
    public static final NonDisposableHandle INSTANCE;

    static {
        NonDisposableHandle nonDisposableHandle = new NonDisposableHandle();
        INSTANCE = nonDisposableHandle;
    }

    @Override
    public boolean childCancelled(Throwable th) {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public ParentJob getParent() {
        return null;
    }

    public String toString() {
        return "NonDisposableHandle";
    }
}
