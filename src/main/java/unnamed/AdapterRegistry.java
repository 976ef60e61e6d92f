/*
 * Contract for looking up an adapter by class, with a separate presence check.
 */
package unnamed;

public interface AdapterRegistry {
    boolean hasAdapter(Class type);
    Adapter getAdapter(Class type);
}
