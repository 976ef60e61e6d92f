/*
 * Declares a single no-argument get that returns an untyped Object.
 */
package unnamed;

/**
 * Supplies an object on demand; each implementation says whether calls share one instance.
 */
public interface Supplier {
    Object get();
}
