/*
 * Caches the first result of a wrapped Supplier using double-checked locking; the volatile
 * initialized flag publishes the plain value field, so later callers read it without locking.
 */
package unnamed;

/**
 * Memoizes a supplier: the first get() asks the delegate, later calls return the same value.
 * Thread safe; the delegate is dropped once its value is kept.
 */
public class PlainSupplier implements Supplier {
    private volatile Supplier delegate;
    private volatile boolean initialized;
    private Object value;

    public PlainSupplier(Supplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    // If the delegate throws, initialized stays false and the next get retries.
                    Object t = delegate.get();
                    value = t;
                    initialized = true;
                    delegate = null;
                    return t;
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        // Read once into a local, since another thread may null delegate between the test and the
        // use.
        Supplier d = delegate;
        return "Suppliers.memoize(" + (d == null ? "<supplier that returned " + value + ">" : d) + ")";
    }
}
