package unnamed;

/**
 * Supplies one value on demand (a supplier may compute it each time or hand out a fixed one).
 */
public interface Supplier {
    Object get();
}
