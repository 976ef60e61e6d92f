/*
 * Wraps a supplier so that the delegate is asked at most once, using double-checked locking. The
 * volatile initialized flag is read first without a lock, and only the callers that find it false
 * synchronize.
 */
package unnamed;

import java.io.Serializable;

/**
 * Memoizes a serializable supplier: the first get() asks the delegate, later calls return the
 * same value. The delegate is kept so the memoizing supplier itself stays serializable.
 */
public class SerializableSupplier implements Supplier, Serializable {
    private static final long serialVersionUID = 0;

    final Supplier delegate;
    /**
     * Transient, so a deserialized copy starts uninitialized and asks the delegate again.
     */
    transient volatile boolean initialized;
    transient Object value;

    public SerializableSupplier(Supplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    Object t = delegate.get();
                    // value is written before the volatile flag, so any thread that sees
                    // initialized as true also sees value.
                    value = t;
                    initialized = true;
                    return t;
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return "Suppliers.memoize(" + (initialized ? "<supplier that returned " + value + ">" : delegate) + ")";
    }
}
