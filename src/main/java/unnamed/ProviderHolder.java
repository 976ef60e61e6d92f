/*
 * Wraps a factory in a synchronized memoizing supplier, so every caller of runtimeProvider shares
 * one runtime built on demand.
 */
package unnamed;

import java.util.function.Supplier;

/** Holds the provider of the process's transport runtime; the runtime is made once, on first get(). */
public final class ProviderHolder {
    public final Supplier runtimeProvider;

    public ProviderHolder(Supplier factory) {
        this.runtimeProvider = new Supplier() {
            private Object value;

            @Override
            public synchronized Object get() {
                // A null result is not cached, so the factory runs again on the next get.
                if (value == null) {
                    value = factory.get();
                }
                return value;
            }
        };
    }
}
