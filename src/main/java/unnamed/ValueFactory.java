/*
 * Supplier interface: each create call returns a value for the caller.
 */
package unnamed;

/** Makes a value when asked. */
public interface ValueFactory {
    Object create();
}
