/*
 * Single-method supplier whose get returns an untyped state object on demand.
 */
package unnamed;

/** Supplies a state when asked. */
public interface StateSupplier {
    Object get();
}
