package unnamed;

/**
 * Shared singleton whose b always returns false. a does nothing and there is no parent.
 */
public final class NonDisposableHandle implements Disposable, ChildAttachment {
    public static final NonDisposableHandle a;

    static {
        NonDisposableHandle nonDisposableHandle = new NonDisposableHandle();
        a = nonDisposableHandle;
    }

    @Override
    public boolean b(Throwable th) {
        return false;
    }

    @Override
    public void a() {
    }

    @Override
    public ParentJob getParent() {
        return null;
    }

    public String toString() {
        return "NonDisposableHandle";
    }
}
